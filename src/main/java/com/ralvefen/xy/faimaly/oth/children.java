/*
 * Shows one student's profile for editing and posts the changes back. The student comes either as
 * a serialized map in the "curChild" extra or, without it, from two chained lookups. In both cases
 * init fills the views, and LoadData then fetches the grade list that LoadSel turns into the grade
 * spinner. Tapping the picture runs the picker, then imageround, then uploads the returned file,
 * and the server path replaces HeadimgUrl. Tapping save sends the fields to student/updateStudent.
 * ListRecords is shared: it holds the student list during the lookup and is then overwritten by
 * the grade list that the spinner listener indexes into.
 */
package com.ralvefen.xy.faimaly.oth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.faimaly.registlogin.imageround;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class children extends BaseActivity {
    /**
     * Map of the student being edited, with keys headImg, name, nickName, sex, grade and
     * studentId. init, LoadSel and SaveData all read it, so it must be set before init runs.
     */
    HashMap curChild;
    String studentId="";
    String sUrl ="";
    String curChildId="";
    /**
     * HeadimgUrl is the server path sent on save and is replaced after a successful upload.
     * Gradeid stays empty until the grade spinner reports a choice, and SaveData then falls back
     * to the stored grade.
     */
    String HeadimgUrl = "",Gradeid="";
    ArrayList ListRecords;
    private ArrayList<ImageItem> selectImage = new ArrayList<>();
    /**
     * Request code for the picker, matched in onActivityResult to tell its result apart from the
     * later imageround one.
     */
    private int IMAGE_PICKER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children);
        // Without the extra, the views stay empty until loadChild's requests complete and call
        // init.
        if(getIntent().getSerializableExtra("curChild")==null)
        {
            loadChild();
        }else
        {
            curChild = (HashMap) getIntent().getSerializableExtra("curChild");
            init();
        }
    }

    /**
     * Finds the default student in two steps: user/info gives defaultStudentId, then the
     * student/studentList entry with that studentId is copied into curChild as strings. A nonzero
     * code, a failure or no matching entry leaves the screen unfilled and shows no message.
     */
    private void loadChild() {
        HttpParams params = new HttpParams();
        Http.get().GetData("user/info", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try{
                    if(bean.code==0)
                    {
                        LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                        // Kept in the field because the nested callback compares each list entry
                        // against it.
                        curChildId =obj.get("defaultStudentId").toString();
                        HttpParams params = new HttpParams();
                        Http.get().GetData("student/studentList", params).subscribe(new OkObserver<pub>() {
                            @Override
                            public void onSuccess(pub bean) {
                                try{
                                    if(bean.code==0)
                                    {
                                        ListRecords = (ArrayList)bean.data;
                                        for (int i = 0; i < ListRecords.size(); i++) {
                                            LinkedTreeMap obj = (LinkedTreeMap) ListRecords.get(i);
                                            if(curChildId.equals(obj.get("studentId").toString()))
                                            {
                                                curChild = new HashMap<>();
                                                curChild.put("headImg",obj.get("headImg").toString());
                                                curChild.put("name",obj.get("name").toString());
                                                curChild.put("nickName",obj.get("nickName").toString());
                                                curChild.put("sex",obj.get("sex").toString());
                                                curChild.put("grade",obj.get("grade").toString());
                                                curChild.put("studentId",obj.get("studentId").toString());
                                                init();
                                            }
                                        }
                                    }
                                }catch (Exception ex){ ex.printStackTrace();}

                            }

                            @Override
                            public void onFailure(String message, Throwable tr) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }catch (Exception ex){ ex.printStackTrace();}

            }

            @Override
            public void onFailure(String message, Throwable tr) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Needs curChild set. It fills the views, wires both click handlers, sets up the image picker
     * and starts the grade request.
     */
    private void init() {
        HeadimgUrl = curChild.get("headImg").toString();
        GlideUtil.setCirclePic(net.ImgUrl+curChild.get("headImg").toString(),(ImageView)findViewById(R.id.headImg));
        ((TextView) findViewById(R.id.name)).setText(curChild.get("name").toString());
        ((EditText) findViewById(R.id.nickName)).setText(curChild.get("nickName").toString());
        sUrl = curChild.get("headImg").toString();
        ConClick(findViewById(R.id.btnSave));
        ConClick(findViewById(R.id.headImg));
        // Gson parses numbers as doubles, so a sex of "2.0" becomes "2" and is used directly as
        // the spinner position.
        String sex = curChild.get("sex").toString().replace(".0","");
        ((Spinner) findViewById(R.id.sex)).setSelection(Integer.valueOf(sex), true);
        net.initImagePicker(1);
        LoadData();
    }
    private void SaveData() {
        JSONObject json =new JSONObject();
        try{
            // A grade chosen in the spinner wins. Otherwise the grade loaded with the student is
            // sent unchanged.
            json.put("grade",Gradeid.equals("")? curChild.get("grade").toString():Gradeid);
            json.put("headImg",HeadimgUrl);
            json.put("id",curChild.get("studentId").toString());
            json.put("name",((TextView) findViewById(R.id.name)).getText());
            json.put("nickName",((EditText) findViewById(R.id.nickName)).getText());
            String sex =  ((Spinner) findViewById(R.id.sex)).getSelectedItem().toString();
            // The selected text maps to a code: 女 gives "2", 男 gives "1", and any other item gives
            // "0".
            json.put("sex",sex.equals("女")?"2":(sex.equals("男")?"1":"0"));
        }catch (Exception ex) {}
        Http.get().PostData("student/updateStudent", json).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                if(bean.code!=0)
                    showOneToast(bean.msg);
                else
                {
                    showOneToast("更新成功");
                    // Result code 123 tells the calling activity that the update succeeded before
                    // this screen closes.
                    setResult(123);
                    finish();
                }
            }

            @Override
            public void onFailure(String message, Throwable tr) {
                showOneToast(message);
            }
        });
    }
    /**
     * Replaces ListRecords with the grade list and builds the spinner from it. A nonzero code
     * shows the server message and leaves the spinner unfilled.
     */
    private void LoadData() {

        HttpParams params = new HttpParams();
        Http.get().GetData("student/getGradeList", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    ListRecords = (ArrayList) bean.data;
                    LoadSel();
                }catch (Exception ex){ex.printStackTrace();};
            }

            @Override
            public void onFailure(String  message, Throwable tr) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }
    /**
     * Builds the labels from gradeName in list order and preselects the entry whose id equals the
     * student's grade. For example, if the grade matches the second entry's id, index is 1. With
     * no match, index stays 0 and the first grade shows.
     */
    private void LoadSel() {
        int index=0;
        String Grade = curChild.get("grade").toString();
        String[] spinnerItems = new String[ListRecords.size()];
        for (int i = 0; i < ListRecords.size(); i++) {
            LinkedTreeMap obj = (LinkedTreeMap) ListRecords.get(i);
            if(Grade.equals(obj.get("id").toString()))
            {
                index = i;
            }
            spinnerItems[i] = obj.get("gradeName").toString();
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                getApplicationContext(), android.R.layout.simple_spinner_item, spinnerItems);
        //设置下拉选项的风格
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将适配器添加到下拉列表上
        Spinner spinner = (Spinner)findViewById(R.id.grade);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(index, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps back to ListRecords because the labels were built in the same
                // order.
                Gradeid = ((LinkedTreeMap) ListRecords.get(i)).get("id").toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * One listener dispatches on the view id, so it acts only for btnSave and headImg. A missing
     * view is skipped.
     */
    public void ConClick(View v) {
        if (v == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnSave: //保存
                        SaveData();
                        break;
                    case R.id.headImg: //选择照片
                        SelectImage();
                        break;

                }
            }
        });
    }
    /**
     * A picker result under IMAGE_PICKER sends the first chosen path on to imageround with request
     * 32. A result code of 32 carries the file from imageround to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data changes nothing.
        if (resultCode == RESULT_CANCELED)
            return;
        if (data == null)
            return;
        if (resultCode ==32)
        {
            try {
                // The local file is uploaded as the "files" part. Only the imgPath the server
                // returns goes into HeadimgUrl, so the shown and saved picture change only after a
                // successful upload.
                String Headimg =data.getSerializableExtra("ImgFile").toString();
                HttpParams params = new HttpParams();
                params.put("files",new File(Headimg));
                showWaitingDialog("正在上传图片", false);
                Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>() {
                    @Override
                    public void onSuccess(pub bean) {
                        try {
                            if (bean.code != 0) {
                                showOneToast(bean.msg);
                            } else {
                                LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                                HeadimgUrl = obj.get("imgPath").toString();
                                GlideUtil.setCirclePic(net.ImgUrl+HeadimgUrl,(ImageView)findViewById(R.id.headImg));
                            }
                        }catch (Exception ex)
                        {
                            showOneToast(ex.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(String  message, Throwable tr) {
                        showOneToast(message);
                    }
                    @Override
                    public void onComplete() {
                        dismissWaitingDialog();
                    }
                });

            } catch (Exception e) {
            }

        }
        else  if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == IMAGE_PICKER) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            Intent intent = new Intent(this, imageround.class);
            // Only the first picked image is passed on.
            intent.putExtra("image", images.get(0).path);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 32);
        }
    }
    /**
     * The result comes back to onActivityResult under IMAGE_PICKER.
     */
    private void SelectImage() {
        Intent picture = new Intent(this, ImageGridActivity.class);
        picture.putExtra("IMAGES", selectImage);
        startActivityForResult(picture,IMAGE_PICKER);
    }
}
