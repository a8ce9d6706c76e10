/*
 * Loads the user record from user/info into a form and posts edits to user/updateUser. onCreate
 * binds the views and click handlers, then LoadData fills them. Headimg holds the picture's server
 * path and is what SaveData sends. Tapping the picture runs the picker, then imageround, then
 * uploads the returned file. On success the upload replaces Headimg and the displayed picture. A
 * successful save returns result code 123 and closes the screen.
 */
package com.ralvefen.xy.faimaly.oth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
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
import java.util.Objects;

import org.json.JSONObject;

public class family extends BaseActivity implements CallbackListener
{
    TextView phone;
    EditText addr,nameEdit;
    Spinner sexEdit;
    /**
     * Server path of the profile picture. It is set from user/info, replaced only after a
     * successful upload, and sent as headImg on save.
     */
    String Headimg ="";
    private ArrayList<ImageItem> selectImage = new ArrayList<>();
    /**
     * Request code that marks the picker result in onActivityResult.
     */
    private int IMAGE_PICKER = 0;

    @Override
    public void callBack(int type,View view) {
        switch (view.getId()) {
            case 1:


                break;
            case 2:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        addr = (EditText)findViewById(R.id.addr);
        nameEdit = (EditText)findViewById(R.id.nameedit);
        phone = (TextView) findViewById(R.id.phone);
        sexEdit = (Spinner) findViewById(R.id.sexedit);
        ConClick(findViewById(R.id.btnSave));
        ConClick(findViewById(R.id.headImg));
        // LoadData fills the fields asynchronously, so a save before it returns sends whatever the
        // form holds at that moment.
        LoadData();

        net.initImagePicker(1);
    }

    public void ConClick(View v) {
        if (v == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    switch (v.getId()) {

                        case R.id.btnSave:
                            SaveData();
                            break;
                        case R.id.headImg:
                            SelectImage();
                            break;
                    }
                } catch (Exception ex) {
                    Log.i("click", ex.getMessage());
                }
            }
        });
    }
    /**
     * Fills the form from the user/info map. A nonzero code shows the server message and leaves
     * the form as laid out.
     */
    private void LoadData() {

        HttpParams params = new HttpParams();
        Http.get().GetData("user/info", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                    // A field the server leaves out reads as "" (sex as 0), so the fields after it
                    // are still filled.
                    ((TextView) findViewById(R.id.phone)).setText(Objects.toString(obj.get("phone"), ""));
                    addr.setText(Objects.toString(obj.get("addr"), ""));
                    nameEdit.setText(Objects.toString(obj.get("name"), ""));
                    ((TextView) findViewById(R.id.name)).setText(Objects.toString(obj.get("name"), ""));
                    // A sex parsed by Gson as "1.0" becomes "1" and is used directly as the
                    // spinner position. "2" also picks the nv drawable below, and any other value
                    // picks nan.
                    String sex = Objects.toString(obj.get("sex"), "0").replace(".0","");
                    sexEdit.setSelection(Integer.valueOf(sex), true);
                    Headimg=Objects.toString(obj.get("headImg"), "");
                    ((ImageView) findViewById(R.id.sex)).setImageResource(sex.equals("2") ? R.drawable.nv : R.drawable.nan);
                    GlideUtil.setCirclePic(net.ImgUrl+Headimg,(ImageView)findViewById(R.id.headImg));

                }catch (Exception ex){ex.printStackTrace();};
            }

            @Override
            public void onFailure(String message, Throwable tr) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }
    /**
     * Selects the first item whose text equals value and stops. With no match, the current
     * selection stays.
     */
    private void setSpinnerDefaultValue(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
        int size = apsAdapter.getCount();
        //遍历spinner中所有的选项
        for(int i= 0; i < size; i++){
            if(apsAdapter.getItem(i).toString().equals(value)){
                spinner.setSelection(i, true);
                break;
            }
        }
    }
    private void SaveData() {
        JSONObject json =new JSONObject();
        try{
            json.put("addr",addr.getText());
            json.put("headImg",Headimg);
            json.put("name",nameEdit.getText());
            String sex =  sexEdit.getSelectedItem().toString();
            // 女 is sent as "2", 男 as "1", any other item as "0".
            json.put("sex",sex.equals("女")?"2":(sex.equals("男")?"1":"0"));
        }catch (Exception ex) {}
        showWaitingDialog("正在提交数据", false);
        Http.get().PostData("user/updateUser", json).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                    } else {
                        showOneToast("更新成功");
                        // Result code 123 reports the successful update to the calling activity.
                        setResult(123);
                        finish();
                    }
                }catch (Exception ex){ ex.printStackTrace();}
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
     * Result code 32 means imageround returned a file under "ImgFile" to upload. A picker result
     * under IMAGE_PICKER forwards the first path to imageround.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED)
            return;
        if (data == null)
            return;
        if (resultCode ==32)
        {
                // The local file path is kept apart, so Headimg keeps the server path until the
                // upload succeeds. A save before then sends the previous picture.
                String imgFile =data.getSerializableExtra("ImgFile").toString();
                HttpParams params = new HttpParams();
                params.put("files",new File(imgFile));
                showWaitingDialog("正在上传图片", false);
                Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>() {
                    @Override
                    public void onSuccess(pub bean) {
                        try {
                            if (bean.code != 0) {
                                showOneToast(bean.msg);
                            } else {
                                LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                                // Only now do the shown and saved picture change. A nonzero code
                                // keeps the earlier path.
                                Headimg = obj.get("imgPath").toString();
                                GlideUtil.setCirclePic(net.ImgUrl+Headimg,(ImageView)findViewById(R.id.headImg));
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

        }
        else  if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == IMAGE_PICKER) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            try{
                // The picked path goes only to imageround; Headimg keeps the server path. An empty
                // list makes get(0) throw, and the catch then stores the list as the next
                // preselection instead.
                String path =images.get(0).path;

                Intent intent = new Intent(this, imageround.class);
                intent.putExtra("image", path);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 32);

            }catch (Exception ex)
            {
                selectImage.clear();
                selectImage.addAll(images);
            }
        }
    }
    /**
     * Passes selectImage as the picker's preselection. It is filled only by the catch in
     * onActivityResult.
     */
    private void SelectImage() {
        Intent picture = new Intent(this, ImageGridActivity.class);
        picture.putExtra("IMAGES", selectImage);
        startActivityForResult(picture,IMAGE_PICKER);
    }

    }
