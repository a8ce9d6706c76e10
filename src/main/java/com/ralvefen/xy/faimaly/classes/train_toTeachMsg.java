/*
 * Sends a text or a recorded voice message to one teacher. Holding the sendVoice view records
 * microphone audio to an MP4 file on external storage while a background thread counts seconds and
 * posts them through myHandler to the timer text. Releasing it stops the recording and uploads the
 * file; the returned path goes into Url and the second count into VoiceLen. SendMsg then posts
 * either the typed text, when Url is empty, or the voice path, and closes the screen on success.
 * The audioplay button plays the uploaded file from the server.
 */
package com.ralvefen.xy.faimaly.classes;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;
import cn.dlc.commonlibrary.utils.PrefUtil;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.FileManager;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/*
* 给老师发留言
* */
public class train_toTeachMsg extends BaseActivity {
    net net1 = new net(this);

    String TeachId = "";
    String PubimagePath = "";
    /**
     * Server path of the uploaded recording; while empty, SendMsg sends the typed text instead of
     * a voice message.
     */
    String Url = "";
    /**
     * Recording length in seconds as counted by countTime, sent as soundLength; stays "0" for text
     * messages.
     */
    String VoiceLen = "0" ;
    String filePath = "";
    String fileName = "";
    MediaRecorder mMediaRecorder = null;
    /**
     * Loop flag for the counting thread: set true after recording starts and false at the start of
     * stopRecord, so the counter stops within about a second.
     */
    boolean isRecording;
    Thread timeThread;
    /**
     * Message.what value that marks a timer update for myHandler.
     */
    final int TIME_COUNT = 257;
    int timeCount;
    TextView textTimes,textTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_to_teach_msg);
        TeachId = getIntent().getSerializableExtra("teacherId").toString();
        String teacherHeadImg = getIntent().getSerializableExtra("teacherHeadImg").toString();
        GlideUtil.setCirclePic(net.ImgUrl + teacherHeadImg, (ImageView) findViewById(R.id.teacherHeadImg));

        ConClick(findViewById(R.id.send));
        ConClick(findViewById(R.id.cancel));
        ConClick(findViewById(R.id.audioplay));
        findViewById(R.id.msg).setBackground(net.getRadiusBorder(15,"#969595"));
        textTime = ((TextView) findViewById(R.id.times));
        // Press-and-hold recording: ACTION_DOWN starts it, and ACTION_UP or ACTION_CANCEL (the
        // gesture is taken away) stops and uploads it. Returning true keeps the later move and up
        // events coming to this listener.
        findViewById(R.id.sendVoice).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // textTimes is the duration label beside this view, looked up again on every
                // touch; the upload success handler in stopRecord copies the final count into it.
                textTimes = (TextView) ((View)v.getParent()).findViewById(R.id.textTime);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //////////////   录音开始 //////////////////////////
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        ///////////////   录音结束 ////////////////////////
                        stopRecord();
                        break;
                }
                return true;
            }
        });

    }


    protected void tackPicture(int isvideo) {
        FileManager fileManager = FileManager.getFileManager();
        String strPhotoPath = fileManager.commonCreateDir("/uploadFiles");
        if (strPhotoPath == null) {
            net.makeEventToast(getApplicationContext(), "没有找到图片的路径", true);
            return;
        }

        // The path is the upload directory plus the stored user id (or "img" when none is stored),
        // an underscore, net.formatDate() and ".jpg"; it is kept in PubimagePath.
        final String fileName =  strPhotoPath + PrefUtil.getDefault().getString("userid", "img") + "_" + net.formatDate() + ".jpg";
        PubimagePath = fileName;
        if(isvideo==1)
            net.video(this,fileName);
        else
            net.takePicture(this,600,fileName);
    }
    private  void SendMsg()
    {

        String msg = ((EditText)findViewById(R.id.msg)).getText().toString();
        // Refuses only when both the text box and Url are empty; with a recording present, any
        // typed text is ignored.
        if(Url.equals("")&&msg.equals(""))
        {
            showToast("请输入要发送的消息");
        }
        else
        {
            JSONObject params = new JSONObject();
            try {
                params.put("content", Url.equals("") ? msg:Url);
                params.put("teacherId",TeachId);
                params.put("soundLength",VoiceLen);

                // type "1" marks a text message and "2" a voice one; url repeats the voice path
                // and is empty for text.
                if (Url.equals("")) {
                    params.put("type", "1");
                }else{
                    params.put("type", "2");

                }
                params.put("url",Url);

            }catch (Exception ex)
            {
                // A JSONException is only toasted; the request is still sent with whatever keys
                // were put before it.
                showOneToast(ex.getMessage());
            }
            Http.get().PostData("teacher/sendMsg2Teacher", params).subscribe(new OkObserver<pub>(){

                @Override
                public void onSuccess(pub bean) {
                    // Only code 0 closes the screen; otherwise the server message is shown and the
                    // draft stays.
                    if(bean.getCode()==0)
                    {
                        showOneToast("消息发送成功");
                        finish();
                    }
                    else
                    {
                        showOneToast(bean.getMsg());
                    }
                }
                @Override
                public void onFailure(String message, Throwable e) {
                    showOneToast(message);
                }
                @Override
                public void onComplete() {
                    dismissWaitingDialog();
                }
            });
        }
    }

    public void ConClick(final View view)
    {
        if(view == null)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                int id = 0;

                final Context c = v.getContext();
                try {

                    id = v.getId();
                    switch (id)
                    {

                        case R.id.send: {
                            SendMsg();
                        }
                        break;

                        case R. id. cancel: {
                            finish();
                        }
                        break;

                        case R.id. audioplay: {
                            // Plays the uploaded recording from the server; with nothing uploaded,
                            // Url is empty and only net.ImgUrl is passed.
                            net1.audionplaynet(net.ImgUrl + Url ,findViewById(R.id.textTime),findViewById(R.id.yjfk2));
                    }
                        break;

                    }

                } catch (Exception ex) {
                    Log.i("click", ex.getMessage());
                }
            }
        });
    }

    public void startRecord() {
        // A second ACTION_DOWN while a recording is running is ignored, so one press makes one
        // file.
        if (this.mMediaRecorder != null) return;

        findViewById(R.id.showtimes). setVisibility(View. VISIBLE);

        this.mMediaRecorder = new MediaRecorder();
        if (this.mMediaRecorder == null) {
            this.mMediaRecorder = new MediaRecorder();
        }

        try {
            this.mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat. MPEG_4);
            this.mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder. AAC);
            // The file is named from its start time to the second and placed under <external
            // storage>/xy/, which is created first if absent.
            this.fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale. CHINA)) + ".mp4";
            File destDir = new File(Environment.getExternalStorageDirectory() + "/xy/");
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            this.filePath = Environment.getExternalStorageDirectory() + "/xy/" + fileName;
            this.mMediaRecorder.setOutputFile(this.filePath);

            // prepare and start throw when microphone or storage permission is missing, which
            // lands in the catch that asks the user to grant both.
            this.mMediaRecorder.prepare();
            this.mMediaRecorder.start();

            // The last recording's counter, which may still sleep, ends before this one counts.
            if (timeThread != null) {
                timeThread.interrupt();
                timeThread.join();
            }
            // isRecording must be true before the thread starts, or countTime's loop would end at
            // once.
            isRecording = true;
            timeThread = new Thread(new Runnable() {
                public void run() {
                    countTime();
                }
            });
            timeThread.start();
        } catch (Exception e) {
            showOneToast("请在应用管理中打开录音及存储的权限");
            Log.i("failed!", e.getMessage());
        }
    }
    public void stopRecord() {
        try {
            // Cleared first so the counting thread leaves its loop even when no recorder exists.
            isRecording = false;
            if (this.mMediaRecorder == null)
                return;

            this.mMediaRecorder.stop();
            this.mMediaRecorder.release();
            this.mMediaRecorder = null;
            // The count is read once the recorder has stopped; countTime zeroes it only after its
            // own loop notices isRecording is false.
            VoiceLen = String.valueOf(timeCount);
            HttpParams params = new HttpParams();
            // The file is uploaded as the multipart field "files"; the server reply carries the
            // stored path under imgPath.
            params.put("files", new File(filePath));
            showWaitingDialog("正在上传录音",false);
            Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>() {
                @Override
                public void onSuccess(pub bean) {
                    try {

                        if (bean.code != 0)
                            showOneToast(bean.msg);
                        else {
                            // On success the recorded length is copied to textTimes, the live
                            // timer is hidden and the play button shown, and Url now holds the
                            // path SendMsg will send.
                            textTimes.setText(textTime.getText());
                            findViewById(R.id.showtimes).setVisibility(View.GONE);
                            findViewById(R.id.audioplay).setVisibility(View.VISIBLE);
                            Url = ((LinkedTreeMap) bean.data).get("imgPath").toString();
                        }
                    } catch (Exception e) {
                        showOneToast(e.getMessage());
                    }

                }

                @Override
                public void onFailure(String message, Throwable e) {
                    showOneToast(message);
                }

                @Override
                public void onComplete() {
                    dismissWaitingDialog();
                }
            });

        } catch (Exception e1) {
            // MediaRecorder.stop throws when no audio was captured, as with a very short press;
            // the recorder is then reset and released and the partial file deleted.
            findViewById(R.id.showtimes).setVisibility(View.GONE);
            this.mMediaRecorder.reset();
            this.mMediaRecorder.release();
            this.mMediaRecorder = null;

            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Runs on timeThread: it adds one per second while isRecording holds, starting at 1 the moment
     * recording begins, and sends each value to myHandler because views may only change on the
     * main thread. After the loop it posts the final count and zeroes the counter for the next
     * recording.
     */
    private void countTime() {
        while (isRecording) {

            this.timeCount += 1;

            Message msg = Message.obtain();
            msg.what = TIME_COUNT;
            msg.obj = this.timeCount;
            this.myHandler.sendMessage(msg);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // The interrupt from startRecord lands here and only ends the sleep early; the
                // loop then checks isRecording, already false after stopRecord, and exits.
                e.printStackTrace();
            }
        }

        Message msg = Message.obtain();
        msg.what = TIME_COUNT;
        msg.obj = this.timeCount;
        this.myHandler.sendMessage(msg);
        this.timeCount = 0;
    }
    /**
     * This Handler is created on the main thread with this activity, so it uses the main looper
     * and handleMessage may update textTime.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == TIME_COUNT) {
                int timeCount = (int) msg.obj;
                textTime.setText( timeCount + "");
            }
        }
    };
}
