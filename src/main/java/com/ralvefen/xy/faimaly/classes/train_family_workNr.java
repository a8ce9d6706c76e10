/*
 * Shows one student's homework for a class and lets them answer it. The question list from the
 * server is kept in lstp, alongside one work object per question in arData, and a RecyclerView
 * adapter displays them. The adapter reports taps through callBack and a touch listener, and each
 * of these first sets pPosition, so later picker results, recordings and uploads write into
 * arData[pPosition]. Images, videos and voice recordings go to file/uploads, and the server paths
 * returned replace local ones in the answer fields. Submitting checks that every question has
 * answer content, posts all answers, pushes the work, then finishes with result code 1.
 */
package com.ralvefen.xy.faimaly.classes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.adapter.family_work_nrAdater;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.faimaly.classes.bean.work;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.deleteDialog;
import com.ralvefen.xy.unit.image.video;
import com.ralvefen.xy.unit.net;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the CallbackListener handed to the adapter in LoadList; callBack receives a row position
 * and the view that was tapped.
 */
public class train_family_workNr extends BaseActivity implements CallbackListener {
    /**
     * Raw list of question maps, as Gson parsed them from bean.data; index i here matches
     * arData[i].
     */
    List lstp;
    /**
     * Answer state, one work per question in lstp order; SaveData serializes this whole array as
     * the answers payload.
     */
    work[] arData;

    @Override
    public void callBack(int position, View view) {
        // The row's server data is read before pPosition changes, so the playback cases can fall
        // back to it.
        LinkedTreeMap obj=(LinkedTreeMap)lstp.get(position);
        // Recorded before the switch because the picker and upload callbacks that follow use
        // pPosition to find the question they belong to.
        pPosition=position;
        switch(view.getId()){
            case R.id.UploadVido:
                // The thumbnail view is a sibling of the upload button; createVideoThumbnail later
                // draws into it and reveals its parent.
                answerVedioImg=(ImageView) ((View) view.getParent()).findViewById(R.id.answerVedioImg);
                chooseVideo();
                break;
            case R.id.addImg:
                // addImage is the same view as the row's add button, and setImg moves it into the
                // last grid cell as the "add more" cell.
                addImage= answerImg =(ImageView) ((View) view.getParent()).findViewById(R.id.addImg);
                imgline=(LinearLayout) ((View) view.getParent()).findViewById(R.id.imglineA);
                // In some row layouts imglineA is not a sibling of the button, so the lookup falls
                // back to the ancestor three levels up.
                if(imgline==null)
                    imgline=(LinearLayout) ((View) view.getParent().getParent().getParent()).findViewById(R.id.imglineA);
                SelectImage();
                break;
            case R.id.sound: //老师布置的声音
                net n=new net(act);
                // Audio URLs are built by putting net.ImgUrl before the stored relative path; the
                // duration and icon views are passed along to the player.
                n.audionplaynet(net.ImgUrl+(obj.get("sound").toString()),view.findViewById(R.id.soundlen),view.findViewById(R.id.soundlenimg));
                break;
            case R.id.teacherSound: //老师点评
                net nn=new net(act);
                nn.audionplaynet(net.ImgUrl+(obj.get("teacherSound").toString()),view.findViewById(R.id.teacherSoundTime),view.findViewById(R.id.teacherSoundimg));
                break;
            case R.id.answerSound: //学生回答的录音
                net nnn=new net(act);
                // A path in arData (set by a recording in this session) wins over the server's
                // stored answerSound; an empty string means nothing was recorded here.
                nnn.audionplaynet(net.ImgUrl+(arData[position].answerSound.equals("")?obj.get("answerSound").toString():arData[position].answerSound),view.findViewById(R.id.answerSoundTime),view.findViewById(R.id.answerSoundTimeimg));
                break;
            case R.id.videoimg:
                net.VideoPlay(obj.get("vedio").toString());
                break;
            case R.id.answerVedioImg:
                // Same preference as the answer sound: the uploaded video path in arData, if
                // non-empty, else the server value, passed without the net.ImgUrl prefix.
                net.VideoPlay((arData[position].answerVedio.equals("")?obj.get("answerVedio").toString():arData[position].answerVedio));
                break;
            case R.id.sendbtn:
                SaveData();
                break;
        }
    }
    LinearLayout mLine;
    String status;

    /**
     * Wires a hold-to-record gesture: press starts recording, release or cancel stops it, and the
     * answer duration label next to the button is remembered in textTimes.
     */
    private void sendvoice(View s) {
        textTimes=((View) s.getParent()).findViewById(R.id.answerSoundTime);
        s.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                }
                // Without true, the view would not get the later ACTION_UP, and recording would
                // never stop.
                return true; //返回true以持续接收后续的触摸事件
            }
        });

    }

    /**
     * All four intent extras must be present, because each is read with toString and a missing one
     * would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_family_work_nr);
        ConClick(findViewById(R.id.sendbtn));
        workId=getIntent().getSerializableExtra("workId").toString();
        studentId=getIntent().getSerializableExtra("studentId").toString();
        status=getIntent().getSerializableExtra("status").toString();
        String ctime=getIntent().getSerializableExtra("ctime").toString();
        ((TextView)findViewById(R.id.classdate)).setText(net.toDataDay(ctime,""));
        textTime=findViewById(R.id.times);
        // Any status other than "0" means the work is read-only here, so the send button is
        // hidden; the same status is passed on to the adapter.
        if(!status.equals("0"))
            findViewById(R.id.sendbtn).setVisibility(View.GONE);
        LoadData();
        // The picker limit of 9 images is set only when answering is allowed.
        if(status.equals("0"))
            net.initImagePicker(9);  //这里不是调用这个类的初始化方法，是调用的工具类的初始化方法
    }
    ImageView addImage;
    ImageView answerImg;
    LinearLayout imgline;
    TextView textTimes;
    /**
     * Index of the question currently being edited; it must be set before any picker, recording or
     * upload that writes into arData.
     */
    int pPosition=0;
    ImageView answerVedioImg=null;
    String workId="";
    String studentId="";
    /**
     * Server image paths of the current question, in display order; rebuilt from
     * arData[pPosition].answerImg after each upload and shrunk by Del.
     */
    List<String> lstImg=new ArrayList<String>();
    /**
     * The grid cell whose delete icon was tapped; its tag holds the image path that setImg stored.
     */
    View removeView;
    /**
     * Shows a confirmation dialog. On confirm, it rebuilds lstImg without every entry equal to the
     * cell's path and joins the rest with commas into answerImg. Example: [a, b, c] with b removed
     * gives "a,c". A path that appears twice is removed both times. The grid is then redrawn.
     */
    private void Del(){
        new deleteDialog(this).setOnSureListener(text -> {
            ViewGroup vg=((ViewGroup)removeView.getParent());
            if(vg!=null) {
                if (vg instanceof ViewGroup) {
                    String Path=removeView.getTag().toString();
                    List<String> lstImg0=new ArrayList<String>();
                    String s="";
                    for(int i=0;i<lstImg.size();i++){
                        if(!lstImg.get(i).equals(Path)){
                            s+=(s.equals("")?"":",")+lstImg.get(i);
                            lstImg0.add(lstImg.get(i));
                        }
                    }
                    lstImg=lstImg0;
                    arData[pPosition].answerImg=s;
                    SetImages();
                }
            }
            return false;
        }).show();

    }
    /**
     * Shared click handler: the send button submits, and any other view it is attached to counts
     * as a delete icon whose parent cell is removed. A null view, as findViewById can return, is
     * ignored.
     */
    public void ConClick(View p){
        if(p==null)
            return;
        p.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view){
                switch (view.getId()){
                    case R.id.sendbtn:
                        SaveData();
                        break;
                    default:  //删除图片
                        // The delete icon sits inside the RelativeLayout cell created in setImg,
                        // so its parent is the cell carrying the path tag.
                        removeView=(View)view.getParent();
                        Del();
                        break;
                }
            }
        });
    }
    /**
     * Local path of the most recently picked video, resolved in onActivityResult.
     */
    String path = "";
    /**
     * Index of the last grid cell placed; it starts at -1 so the first increment gives 0, which
     * opens a new row.
     */
    int totimg = -1;
    private ArrayList<ImageItem> selectImage = new ArrayList<>();
    /**
     * Request code for the image grid picker; chooseVideo uses 1.
     */
    private int IMAGE_PICKER=0;
    /**
     * Uploads one file and only reports a non-zero code or an exception; the returned path is not
     * kept.
     */
    private void UploadFile(String sfilename) {
        HttpParams params = new HttpParams();
        params.put("files", new File(sfilename));
        Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>()  {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                } catch (Exception ex) {
                    showOneToast(ex.getMessage());
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {  //错误
                showOneToast(message);
            }


        });
    }

    /**
     * Refuses to send if any question's answerContent is empty. Otherwise it posts studentId and
     * the serialized answers to kc/addAnswer, and only after that succeeds does it post studentId
     * and workId to kc/pushWork. If arData is still null because loading has not finished, the
     * exception is caught and the method returns without a message.
     */
    private void SaveData() {
        JSONObject params=new JSONObject();    //如果json里面是数组，就用JsonArray
        try {
            for(int i=0;i<arData.length;i++){
                work w=arData[i];
                if(w.answerContent.equals("")){
                    showOneToast("请完整答题");
                    return;
                }
            }
            params.put("studentId",studentId);
            // Answers go as one JSON string built by Gson from the work objects, not as a nested
            // JSON array.
            params.put("answers",new Gson().toJson(arData));
        } catch (Exception ex) { return; }
        // Each request's onComplete dismisses the waiting dialog shown before it.
        showWaitingDialog("正在发送数据", false);
        Http.get().PostData("kc/addAnswer", params).subscribe(new OkObserver<pub>()  {
            @Override
            public void onSuccess(pub bean) {  //0成功
                try {
                    if(bean.code!=0){
                        showOneToast(bean.msg);
                        return;
                    }
                    JSONObject params=new JSONObject();
                    params.put("studentId",studentId);
                    params.put("workId",workId);
                    showWaitingDialog("正在提交作业", false);
                    Http.get().PostData("kc/pushWork", params).subscribe(new OkObserver<pub>()  {
                        @Override
                        public void onSuccess(pub bean) {  //0成功
                            try {
                                if(bean.code!=0){
                                    showOneToast(bean.msg);
                                    return;
                                }
                                showOneToast("提交成功");
                                Intent intent = new Intent();
                                // Result code 1 lets the launching screen tell that the work was
                                // pushed successfully.
                                setResult(1, intent);
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String message, Throwable e) {  //错误
                            showOneToast(message);
                        }
                        @Override
                        public void onComplete() { //结束
                            dismissWaitingDialog();
                        }

                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onFailure(String message, Throwable e) {  //错误
                showOneToast(message);
            }
            @Override
            public void onComplete() { //结束
                dismissWaitingDialog();
            }

        });
    }

    /**
     * Fetches the question list for this workId and studentId. For each entry it creates a blank
     * work keyed by workId and that entry's workSubjectId, then builds the list. arData therefore
     * exists only after this callback, and it always has the same length as lstp.
     */
    private void LoadData() {
        HttpParams params = new HttpParams();
        params.put("workId", workId);
        params.put("studentId", studentId);

        Http.get().GetData("kc/getStudentClassWorkDetail", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {  //0成功
                try {
                    if(bean.code!=0){
                        showOneToast(bean.msg);
                        return;
                    }

                    // data is expected to be a JSON array; Gson delivers its elements as
                    // LinkedTreeMap, which callBack casts back.
                    lstp=(ArrayList)bean.data;
                    arData=new work[lstp.size()];

                    for(int i = 0; i < lstp.size(); i++) {
                        LinkedTreeMap obj = (LinkedTreeMap)lstp.get(i);
                        arData[i]=new work(workId,obj.get("workSubjectId").toString());
                    }

                    LoadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String message, Throwable e) {  //错误
                showOneToast(message);
            }
            @Override
            public void onComplete() { //结束
                dismissWaitingDialog();
            }
        });
    }

    /**
     * Builds a vertical list whose adapter gets the question maps, the status, a hold-to-record
     * touch listener and this activity as callback. The adapter holds the same arData reference,
     * so it shares these work objects with the activity.
     */
    private void LoadList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lst);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);
        family_work_nrAdater mAdapter = new family_work_nrAdater(lstp,this,status, new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The duration label and position are taken from the touched button before
                // recording starts, so stopRecord updates the right row and question.
                textTimes=((View) v.getParent()).findViewById(R.id.answerSoundTime);
                // The adapter must set an Integer position as the record button's tag, or this
                // cast fails.
                pPosition=(int)v.getTag();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                }
                return true; //返回true以持续接收后续的触摸事件
            }
        },this,arData);
        recyclerView.setAdapter(mAdapter);
    }

    //region =============选择照片================
    private void setImg(String path){
        // Lays thumbnails out four per row. Each call increments totimg and opens a new
        // LinearLayout row at 0, 4, 8, and so on. Example: five images plus the add cell are
        // indexes 0 to 5, giving a full row of four and a second row of two. An empty path places
        // the add button instead of a thumbnail.
        totimg++;
        if(totimg % 4 == 0){
            //每行四张照片
            mLine = new LinearLayout(this);
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            mLine.setLayoutParams(mlp);
            int topPadding = net.dp2px(this,5);
            mLine.setPadding(0,topPadding,0,0);
            imgline.addView(mLine);
        }
        RelativeLayout cell = new RelativeLayout(this);
        // Every cell has weight 1 in a row whose width matches the parent, so cells share the row
        // width equally.
        cell.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                ,LinearLayout.LayoutParams.WRAP_CONTENT
                ,1.0f));
        mLine.addView(cell);

        if(path.equals("")){
            // A view can have only one parent, so the add button is detached from its previous
            // cell before it is added to the new one.
            ViewGroup vg=(ViewGroup)addImage.getParent();
            if(vg!=null)
                vg.removeView(addImage);
            cell.addView(addImage);
        }
        else{
            // The tag carries the server path that Del matches against lstImg.
            cell.setTag(path);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Thumbnails reuse the add button's layout params, so they take its size.
            imageView.setLayoutParams(addImage.getLayoutParams());
            imageView.setAdjustViewBounds(true);
            GlideUtil.setPicCenter(net.ImgUrl+path,imageView);
            cell.addView(imageView);

            //该功能实现图片点击删除
            ImageView delimg=new ImageView(this);
            delimg.setScaleType(ImageView.ScaleType.FIT_XY);
            int w=net.dp2px(this,30);
            int t=net.dp2px(this,5);
            // The delete icon is 30dp square with 5dp top and left padding, overlaid on the
            // thumbnail in the RelativeLayout cell.
            delimg.setLayoutParams(new LinearLayout.LayoutParams(w,w));
            delimg.setPadding(t,t,0,0);
            delimg.setImageResource(R.drawable.ic_wrong);
            cell.addView(delimg);
            // The delete icon gets the shared click handler, whose default branch treats it as a
            // delete request.
            ConClick(delimg);
        }
    }

    /** Returns the file path of a media content uri **/
    public String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row; returns null when the query gives no cursor or
        // no rows. It is used only on API 19 and below.
        String res = null;
        String[] proj = { MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            res = cursor.getString(column_index);
        }
        if(cursor != null)
            cursor.close();
        return res;
    }

    /**
     * Makes a MINI_KIND thumbnail from the video, shows it and saves it to a file. It then uploads
     * the video and the thumbnail in one request, in that order. The server answers with a
     * comma-joined imgPath whose first entry becomes answerVedio and second answerVedioImg. Always
     * returns an empty string.
     */
    public String createVideoThumbnail (String filePath) {
        Bitmap bitmap2 = ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Video.Thumbnails.MINI_KIND);
        answerVedioImg.setImageBitmap(bitmap2);
        ((View) answerVedioImg.getParent()).setVisibility(View.VISIBLE);
        String Filename=net.saveBitmapFile(bitmap2);
        // The local thumbnail file is stored first; a successful upload replaces it with the
        // server path.
        arData[pPosition].answerVedioImg = Filename;

        HttpParams params = new HttpParams();
        List<File> lstf=new ArrayList<File>();
        lstf.add(new File(filePath));
        lstf.add(new File(Filename));
        params.putFileParams("files", lstf);
        showWaitingDialog("正在上传视频", false);
        Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>()  {
            @Override
            public void onSuccess(pub bean) {  //0成功
                try {
                    if(bean.code!=0){
                        showOneToast(bean.msg);
                        return;
                    }
                    // If imgPath has fewer than two entries, the array index throws and the
                    // message is shown as a toast.
                    String[] ar=((LinkedTreeMap)bean.data).get("imgPath").toString().split(",");
                    arData[pPosition].answerVedio = ar[0];
                    arData[pPosition].answerVedioImg = ar[1];

                } catch (Exception ex) {
                    showOneToast(ex.getMessage());
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {  //错误
                showOneToast(message);
            }
            @Override
            public void onComplete() { //结束
                dismissWaitingDialog();
            }

        });

        return "";
    }


    /**
     * Non-null while a recording is in progress; startRecord returns early on a second press and
     * stopRecord does nothing when it is null.
     */
    MediaRecorder mMediaRecorder = null;
    /**
     * Opens any app that returns a video; the result lands in the RESULT_OK branch of
     * onActivityResult, which does not check the request code.
     */
    private void chooseVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }
    /**
     * Passes selectImage as the preselection; it is cleared after each pick, so every pick starts
     * empty.
     */
    private void SelectImage() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra(ImageGridActivity.EXTRAS_IMAGES,selectImage);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * Result code 0 (cancelled) and a null intent are ignored. Result code 1004 with IMAGE_PICKER
     * is treated as an image-grid result and uploads every picked file together. RESULT_OK is
     * treated as a video pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==0)return;
        if(data==null) return;

        if(resultCode==1004){
            if(data != null && requestCode == IMAGE_PICKER){
                // If the extra is missing, images is null and the exception is swallowed by the
                // empty catch below.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                try {
                    if(images.size()==0)
                        return;

                    HttpParams params = new HttpParams();
                    List<File> lstf=new ArrayList<File>();
                    for(int i=0;i<images.size();i++) {
                        lstf.add(new File(images.get(i).path));
                    }
                    params.putFileParams("files", lstf);
                    showWaitingDialog("正在上传图片", false);
                    Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>()  {
                        @Override
                        public void onSuccess(pub bean) {  //0成功
                            try {
                                if(bean.code!=0){
                                    showOneToast(bean.msg);
                                    return;
                                }
                                // New paths are appended to any already stored. Example: "a.jpg"
                                // plus "b.jpg,c.jpg" gives "a.jpg,b.jpg,c.jpg"; an empty answerImg
                                // gets no leading comma.
                                arData[pPosition].answerImg = arData[pPosition].answerImg+(arData[pPosition].answerImg.equals("")?"":",")+((LinkedTreeMap)bean.data).get("imgPath").toString();

                                // lstImg is rebuilt from the whole joined string, skipping empty
                                // pieces, so the grid shows all images for this question.
                                String[] ar=arData[pPosition].answerImg.split(",");
                                lstImg.clear();
                                for(int i=0;i<ar.length;i++){
                                    if(!ar[i].equals(""))
                                        lstImg.add(ar[i]);
                                }
                                SetImages();
                            } catch (Exception ex) {
                                showOneToast(ex.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(String message, Throwable e) {  //错误
                            showOneToast(message);
                        }
                        @Override
                        public void onComplete() { //结束
                            dismissWaitingDialog();
                        }

                    });
                } catch (Exception ex) {  }
                // This runs as soon as the upload is started, not after it finishes.
                selectImage.clear();
            }
        }
        else if(resultCode==Activity.RESULT_OK){
            Uri uri = data.getData();
            // A file: URI already carries a path, so it is only shown and returned; no thumbnail
            // or upload follows.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
                Toast.makeText(this,path + "11111", Toast.LENGTH_SHORT).show();
                return;
            }

            video v= new video();
            // API levels above 19 resolve the path through the video helper; older ones query the
            // DATA column.
            if(Build.VERSION.SDK_INT>19){
                path=v.getPath(this, uri);
                Toast.makeText(this,path ,Toast.LENGTH_SHORT).show();
            }
            else{
                path=getRealPathFromURI(uri);
                Toast.makeText(this,path + "222222", Toast.LENGTH_SHORT).show();
            }

            createVideoThumbnail(path);
        }
    }
    /**
     * Redraws the whole grid from lstImg, then adds the add button as the last cell. Resetting
     * totimg to -1 makes the first cell open a new row.
     */
    private void SetImages(){
        totimg =-1;
        imgline.removeAllViews();
        for(int i=0;i<lstImg.size();i++){
            setImg(lstImg.get(i));
        }
        setImg("");
    }
    //endregion
    String filePath="";
    String fileName="";
    /**
     * Loop condition of the counter thread; stopRecord clears it to end counting.
     */
    boolean isRecording; //是否录音
    /**
     * Seconds counted for the current recording; the counter thread resets it to 0 after its final
     * message.
     */
    int timeCount;
    Thread timeThread;
    TextView textTime;
    /**
     * Message code for timer ticks sent to myHandler.
     */
    final int TIME_COUNT=0x101;
    /**
     * Records from the microphone as AAC in an MPEG-4 file named yyyyMMdd_HHmmss.mp4 under the xy
     * folder in external storage. Two recordings started within the same second therefore share a
     * name. The source, format and encoder are set in that order before the output file, prepare
     * and start, as MediaRecorder requires. A failure shows the permission hint.
     */
    public void startRecord(){
        if(mMediaRecorder != null){return;}
        mMediaRecorder = new MediaRecorder();
        if(mMediaRecorder == null){
            mMediaRecorder = new MediaRecorder();
        }
        try{
            // Shows the shared timer overlay that myHandler updates; stopRecord hides it after a
            // successful upload or a failure.
            findViewById(R.id.showtimes).setVisibility(View.VISIBLE);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
            File saveDir = new File(Environment.getExternalStorageDirectory() + "/xy/");//本地目录
            //创建本地文件夹
            if(!saveDir.exists()){
                saveDir.mkdirs();
            }
            filePath = Environment.getExternalStorageDirectory() + "/xy/"+fileName;

            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();

            // The last recording's counter, which may still sleep, ends before this one counts.
            if(timeThread != null){
                timeThread.interrupt();
                timeThread.join();
            }
            // Set only after the join, so the old counter has already exited and reset timeCount
            // to 0, and this recording counts from 1.
            isRecording = true;
            timeThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    countTime();
                }
            });
            timeThread.start();
        }catch (Exception ex){
            showOneToast("请在应用管理中打开录音及存储的权限");
            Log.i("failed!", ex.getMessage());
        }

    }
    /**
     * Clears isRecording first so the counter thread ends, then stops and releases the recorder.
     * It stores the local file and duration on the current question and uploads the file. On
     * success the server path replaces the local one, and the row shows the duration and its
     * answer-sound button.
     */
    public void stopRecord(){
        try{
            isRecording = false;
            if(mMediaRecorder == null){return;}
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            arData[pPosition].answerSound = filePath;
            // The duration is the tick count reached when the finger was lifted.
            arData[pPosition].answerSoundTime = String.valueOf(timeCount);
            HttpParams params = new HttpParams();
            params.put("files", new File(filePath));
            showWaitingDialog("正在上传录音", false);
            Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>()  {
                @Override
                public void onSuccess(pub bean) {  //0成功
                    try {
                        if(bean.code!=0){
                            showOneToast(bean.msg);
                            return;
                        }
                        // textTime holds the overlay's last tick text, which is copied into the
                        // row label remembered by the touch listener.
                        textTimes.setText(textTime.getText());
                        findViewById(R.id.showtimes).setVisibility(View.GONE);
                        ((View) textTimes.getParent()).findViewById(R.id.answerSound).setVisibility(View.VISIBLE);
                        arData[pPosition].answerSound = ((LinkedTreeMap)bean.data).get("imgPath").toString();
                    } catch (Exception ex) {
                        showOneToast(ex.getMessage());
                    }
                }

                @Override
                public void onFailure(String message, Throwable e) {  //错误
                    showOneToast(message);
                }
                @Override
                public void onComplete() { //结束
                    dismissWaitingDialog();
                }

            });
        }catch(Exception e){
            findViewById(R.id.showtimes).setVisibility(View.GONE);
            // A very short press makes stop() throw; that case, matched by its message "stop
            // failed.", shows no permission hint.
            if(!"stop failed.".equals(e.getMessage()))
                showOneToast("请在应用管理中打开录音及存储的权限");
            if(mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            // Any partly written file is deleted, so nothing from a failed recording remains at
            // filePath.
            File file = new File(filePath);
            if(file.exists())
                file.delete();
        }
    }

    /**
     * Ticks once immediately and then once a second while isRecording holds, posting each value to
     * the UI thread. After the loop it posts one final value and resets the count. Example: a
     * 3.5-second hold posts 1, 2, 3 and 4 (at 0, 1, 2 and 3 seconds), and stopRecord reads 4.
     */
    private void countTime(){
        while (isRecording){
            timeCount++;
            Message msg = Message.obtain();
            msg.what = TIME_COUNT;
            msg.obj = timeCount;
            myHandler.sendMessage(msg);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Message msg = Message.obtain();
        msg.what = TIME_COUNT;
        msg.obj = timeCount;
        myHandler.sendMessage(msg);
        timeCount = 0;
    }

    /**
     * Built with the activity's main-thread looper, so handleMessage runs on the UI thread and can
     * update textTime for the background counter.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case TIME_COUNT:
                    int count = (int) msg.obj;
                    // Shows the count with a ” mark after it, e.g. 4 becomes "4”".
                    textTime.setText(count+"”");
                    break;
            }
        }
    };
}
