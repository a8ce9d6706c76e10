/*
 * A reply screen that sends either typed text or a recorded voice clip. On creation it wires the
 * send, cancel and play clicks, fetches an id and a head image from "user/info", and sets a
 * press-and-hold listener on the voice button that records while it is held. Releasing the button
 * stops the recorder and uploads the clip to "file/uploads". The returned path goes into Url and
 * the counted seconds into VoiceLen, and SendMsg then posts either that path (type "2") or the
 * typed text (type "1") to "teacher/replyMsg". While recording, a background thread counts seconds
 * and posts them to myHandler, which updates the timer text on the main thread.
 */
package com.ralvefen.xy.faimaly.my;

import android.graphics.drawable.GradientDrawable;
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

/***
 * 联系客户 返回
 */
public class mymessagertn extends BaseActivity {
    net net = new net(this);
    /**
     * Filled by LoadFamily and left "" if that request fails or answers with a non-zero code;
     * SendMsg sends whatever value it holds at that moment.
     */
    String userId = "";
    String PubimagePath = "";
    /**
     * Server path of the uploaded clip. While it is "", SendMsg sends text; once an upload sets
     * it, the clip is sent instead of any typed text.
     */
    String Url = "";
    /**
     * Seconds counted for the last recording, kept as a string. It stays "0" until a recording
     * stops and is sent with every message, text ones too.
     */
    String VoiceLen = "0";

    /**
     * Full path of the current recording under external storage "/xy/". The failure path in
     * stopRecord also uses it to delete the file.
     */
    String filePath = "";
    String fileName = "";


    /**
     * Non-null only between a start and a stop or failure cleanup; startRecord uses this as its
     * guard against a second start.
     */
    MediaRecorder mMediaRecorder = null;
    /**
     * Loop flag for countTime on timeThread, written by startRecord and stopRecord on the main
     * thread.
     */
    boolean isRecording;

    /**
     * Message code for count updates; it only has to be distinct within myHandler.
     */
    final int TIME_COUNT = 257;

    TextView textTime;


    /**
     * Incremented by countTime, copied into VoiceLen by stopRecord, and reset to 0 when the
     * counting loop ends.
     */
    int timeCount;
    /**
     * Looked up from the touched button's parent on every touch; after an upload it receives the
     * final duration shown next to the play button.
     */
    TextView textTimes;

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler delivers
     * timeThread's messages on that thread, where views may be changed.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_COUNT:
                    // This local shadows the field and shows the value carried in the message,
                    // that is, the count at the moment it was sent.
                    int timeCount = (Integer) msg.obj;
                    textTime.setText(timeCount+"");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Last counting thread, kept so the next startRecord can interrupt it and wait for it to end.
     */
    Thread timeThread;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessagertn);
        ConClick(findViewById(R.id.send));
        ConClick(findViewById(R.id.cancel));

        ConClick(findViewById(R.id.audioplay));
        //设置圆角边
        GradientDrawable draw = net.getRadiusBorder(15, "#EEEEEE");
        findViewById(R.id.msg).setBackground(draw);

        LoadFamily();

        textTime = findViewById(R.id.times);


        //录音
        findViewById(R.id.sendVoice).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Resolved on each event, so it is set before stopRecord's upload callback uses
                // it.
                textTimes = (TextView) ((View) v.getParent()).findViewById(R.id.textTime);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    // CANCEL is handled like UP, so a gesture taken over by a parent view still
                    // stops and uploads the recording.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                }
                // Consuming the DOWN event is what makes this view receive the UP or CANCEL event
                // of the same gesture.
                return true;
            }
        });

    }

    protected void tackPicture(int isvideo) {
        //区分拍照还是视频
        String root = FileManager.getFileManager().commonCreateDir("/uploadFiles");
        if (root == null) {
            net.makeEventToast(getApplicationContext(), "没有找到图片的路径", true);
            return;
        }

        // Built as the root dir + the "userid" preference (default "img") + "_" + net.formatDate()
        // + ".jpg"; the same ".jpg" path is also passed for video.
        PubimagePath = root + PrefUtil.getDefault().getString("userid", "img") + "_" + net.formatDate() + ".jpg";

        if (isvideo == 1) {
            //录像
            net.video(this, PubimagePath);
        } else {
            //拍照
            net.takePicture(this, 600, PubimagePath);
        }

    }

    /**
     * 初始化数据
     */
    private void LoadFamily() {

        HttpParams params = new HttpParams();

        Http.get().GetData("user/info", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {


                    // A non-zero code is ignored without a message, leaving userId "".
                    if (bean.code != 0) {
                        return;
                    }

                    LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                    try {
                        // If "id" or "headImg" is missing, toString throws; the error is logged
                        // and the head image is not loaded.
                        userId = obj.get("id").toString();
                        String teacherHeadImg = obj.get("headImg").toString();
                        GlideUtil.setCirclePic(net.ImgUrl + teacherHeadImg, (ImageView) findViewById(R.id.teacherHeadImg));

                    } catch (Exception e) {
                        Log.i("【HTTP】", e.getMessage());
                    }


                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg, Throwable e) {


            }

            @Override
            public void onComplete() {


            }
        });


    }

    /***
     * 发送反馈
     */
    private void SendMsg() {
        String msg = ((EditText) findViewById(R.id.msg)).getText().toString();
        // At least one of typed text or an uploaded clip is required.
        if (Url.equals("") && msg.equals("")) {
            showToast("请输入要发送的消息");
            return;
        }


        HttpParams params = new HttpParams();

        try {

            // With a clip uploaded and text typed, content is the clip path, type is "2", and the
            // text is not sent.
            params.put("content", Url.equals("") ? msg : Url);
            params.put("userId", userId);
            params.put("soundLength", VoiceLen);
            params.put("type", Url.equals("") ? "1" : "2");

        } catch (Exception ex) {
            showOneToast(ex.getMessage());
        }


        showWaitingDialog("正在发送消息", false);

        Http.get().GetData("teacher/replyMsg", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                // Only code 0 closes the screen; any other code keeps it open and shows the
                // server's message.
                if (bean.getCode() == 0) {
                    showOneToast("消息发送成功");
                    finish();
                } else
                    showOneToast(bean.getMsg());
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                showOneToast(msg);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();

            }
        });


    }


    /**
     * 控件点击事件
     *
     * @param view
     */
    public void ConClick(View view) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    switch (view.getId()) {
                        case R.id.send:
                            SendMsg();
                            break;
                        case R.id.cancel:
                            finish();
                            break;
                        case R.id.audioplay:
                            // Plays the uploaded clip from net.ImgUrl + Url and passes the
                            // duration label and the icon view on to net.
                            net.audionplaynet(net.ImgUrl + Url, findViewById(R.id.textTime), (ImageView) findViewById(R.id.viceimg));
                            break;

                    }
                } catch (Exception e) {
                    Log.i("click", e.getMessage());
                }

            }


        });

    }

    public void startRecord() {
        if (mMediaRecorder != null) {
            return;
        }

        findViewById(R.id.showtimes).setVisibility(View.VISIBLE);

        mMediaRecorder = new MediaRecorder();

        try {
            //设置麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //音频编码，这个代码要在setOutputFormat之后
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The file name is the current time in yyyyMMdd_HHmmss form, so the name changes only
            // once per second.
            fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".mp4";//当前时间作为文件名
            //创建录音目录
            File dir = new File(Environment.getExternalStorageDirectory() + "/xy/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            filePath = Environment.getExternalStorageDirectory() + "/xy/" + fileName;


            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start.
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();

            mMediaRecorder.start();
            //语音计时
            // The last recording's timer may still sleep: it is woken and waited for, so it ends
            // (and resets the count) before the new one starts.
            if (timeThread != null) {
                timeThread.interrupt();
                timeThread.join();
            }
            // Must be true before the new thread runs; otherwise countTime's loop exits at once
            // and posts only a final count.
            isRecording = true;
            timeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    countTime();
                }
            });
            timeThread.start();


        } catch (Exception e) {
            // Any failure in setup, whether a permission, storage or prepare error, shows the
            // permission hint and is logged.
            showOneToast("请在应用管理中打开录音及存储的权限");
            Log.i("failed!", e.getMessage());
        }

    }

    //录音结束，停止计时并上传录音
    public void stopRecord() {
        try {
            //停止录音
            isRecording = false;
            if (mMediaRecorder == null) {

                return;
            }
            //释放资源
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Read straight after stop, before countTime resets it. For example, a press held 3.5
            // s counts 1 at 0 s, 2 at 1 s, 3 at 2 s and 4 at 3 s, giving "4".
            VoiceLen = String.valueOf(timeCount);
            HttpParams params = new HttpParams();
            // The recording is uploaded as the multipart field "files".
            params.put("files", new File(filePath));
            showWaitingDialog("正在上传录音", false);
            Http.get().PostData("file/uploads", params).subscribe(new OkObserver<pub>() {
                @Override
                public void onSuccess(pub bean) {
                    try {


                        if (bean.code != 0) {
                            showOneToast(bean.msg);
                            return;
                        }


                        // Copies the live counter into the play row's label, then swaps the timer
                        // panel for the play button.
                        textTimes.setText(textTime.getText());
                        findViewById(R.id.showtimes).setVisibility(View.GONE);
                        findViewById(R.id.audioplay).setVisibility(View.VISIBLE);
                        // From here on SendMsg sends this path as a type "2" message.
                        Url = ((LinkedTreeMap) bean.data).get("imgPath").toString();

                    } catch (Exception ex) {

                        showOneToast(ex.getMessage());
                    }

                }

                @Override
                public void onFailure(String msg, Throwable e) {
                    showOneToast(msg);
                }

                @Override
                public void onComplete() {
                    dismissWaitingDialog();

                }
            });


        } catch (Exception ex) {

            // Cleanup after a failure in stopping or uploading: the timer panel is hidden, and an
            // exception whose message is "stop failed." gets no toast, while any other shows the
            // permission hint.
            findViewById(R.id.showtimes).setVisibility(View.GONE);
            if (!ex.getMessage().equals("stop failed.")) {
                showOneToast("请在应用管理中打开录音及存储的权限");
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            //删除文件
            File file = new File(filePath);
            // Removes the partial recording so a failed clip leaves no file behind.
            if (file.exists()) {
                file.delete();
            }
        }


    }

    //录音计时
    private void countTime() {
        // Runs on timeThread. The loop ends up to about 1 s after isRecording goes false, or at
        // once when the next recording interrupts the sleep.
        while (isRecording) {
            // The first increment happens before any sleep, so the display shows 1 as soon as
            // recording starts.
            timeCount++;
            Message msg = Message.obtain();
            msg.what = TIME_COUNT;
            msg.obj = timeCount;
            myHandler.sendMessage(msg);
            //让线程休眠一秒钟
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Reached when startRecord interrupts a still-sleeping timer before a new
                // recording.
                break;
            }
        }
        // After the loop one more message shows the last count, then the reset lets the next
        // recording start again from 1.
        Message msg = Message.obtain();
        msg.what = TIME_COUNT;
        msg.obj = timeCount;
        myHandler.sendMessage(msg);
        timeCount = 0;
    }


}
