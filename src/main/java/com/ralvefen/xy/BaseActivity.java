/*
 * Base screen for the app's activities. On creation it records itself in ContextHolder, signals
 * app start to the Umeng push agent, runs the immersion-bar hook and asks for camera, location and
 * storage permissions. Every resource lookup is routed through a screen-adaptation step. On each
 * start it wires shared navigation views by id: they open the course, video or personal screen as
 * a fresh task, or close the current screen. It also owns a lazily created waiting dialog and
 * toast helpers that subclasses call.
 */
package com.ralvefen.xy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dlc.commonlibrary.ui.base.BaseFragmentationActivity;
import cn.dlc.commonlibrary.ui.dialog.WaitingDialog;
import cn.dlc.commonlibrary.ui.dialog.WaitingDialogImpl;
import cn.dlc.commonlibrary.utils.ToastUtil;

import com.ralvefen.xy.faimaly.bean.ContextHolder;
import com.ralvefen.xy.faimaly.classes.train;
import com.ralvefen.xy.faimaly.my.my;
import com.ralvefen.xy.faimaly.video.videomain;
import com.ralvefen.xy.unit.ProgressUtils;
import com.garnotia.adaptscreen.AdaptScreenEx;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends BaseFragmentationActivity {


    protected ProgressUtils mProgressUtils;
    Timer Basetimer;
    /**
     * Assigned this in onCreate, so it is null before that callback runs.
     */
    public Activity act;
    /**
     * Set by each checkMyPermission call and read later when the permission result arrives; the
     * default false keeps the screen open when a permission is refused.
     */
    private boolean finishWhenNoPermission = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        ContextHolder.initial(this);

        //PushAgent友盟推送
        PushAgent.getInstance(this).onAppStart();
        initImmersionBar();

        checkPermission();
    }

    @Override
    public Resources getResources() {
        // Every lookup passes through toModifyResource, so subclasses can override that hook to
        // change the adaptation.
        Resources resources = super.getResources();
        //对适配进行修改

        return toModifyResource(resources);

    }

    /**
     * The base list asks for camera, coarse and fine location, and both storage permissions,
     * without finishing the screen on refusal.
     */
    private void checkPermission() {
        List<String> pers = new ArrayList<>();
        pers.add(Manifest.permission.CAMERA);
        pers.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        pers.add(Manifest.permission.ACCESS_FINE_LOCATION);
        pers.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pers.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        checkMyPermission(pers);
    }

    public void checkMyPermission(List<String> permissions){
        checkMyPermission(permissions, false);
    }

    public void checkMyPermission(List<String> permissions, boolean finishWhenNoPermission){
        this.finishWhenNoPermission = finishWhenNoPermission;
        // Below API 23 permissions are granted at install time, so there is nothing to ask.
        if(Build.VERSION.SDK_INT<23)
            return;
        // The first pass marks each missing permission with 1 and counts it in size, so the
        // request array can be sized exactly; e.g. with camera granted and the other four missing,
        // the flags are 0,1,1,1,1 and size is 4.
        int[] PermissionFlag = new int[permissions.size()];//0：已获、1：未获
        int size = 0;
        for(int i=0;i<permissions.size();i++){
            int permissionResult = checkSelfPermission(permissions.get(i));
            if(permissionResult!= PackageManager.PERMISSION_GRANTED){
                PermissionFlag[i] = 1;
                ++size;
            }else {
                PermissionFlag[i] = 0;
            }
        }
        // When everything is already granted, no request is made and no result with code 38
        // follows.
        if(size!=0) {
            int t=0;
            String[] reqp = new String[size];
            for(int j=0;j<PermissionFlag.length;j++){
                if(PermissionFlag[j]==1){
                    reqp[t] = permissions.get(j);
                    ++t;
                }
            }
            // Request code 38 is the value matched in onRequestPermissionsResult.
            requestPermissions(reqp, 38);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==38){
            boolean noPermission = false;
            // A single denial anywhere in the results marks the whole request as failed; an empty
            // results array leaves noPermission false.
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED)
                    noPermission = true;
            }
            if(noPermission){
                // The finish is posted one second later, and the flag is read when the message
                // runs, so it reflects the most recent checkMyPermission call.
                Handler handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(finishWhenNoPermission)
                            finish();
                    }
                };
                handler.sendMessageDelayed(handler.obtainMessage(),1000);
            }
        }
    }

    //修改适配的方法
    protected Resources toModifyResource(Resources originalResources){
        // Delegates to AdaptScreenEx with 750 as the base size; subclasses override this to use
        // another size or return the resources unchanged.
        return  AdaptScreenEx.adaptShorter(originalResources,750);
    }
    /**
     * Empty here; called from onCreate so subclasses can style the status bar, for example with
     * hideStatusBar.
     */
    protected void initImmersionBar() {
    }


    @Override
    protected void onStart() {

        super.onStart();

        // Runs on every onStart, after the subclass has set its layout in onCreate; ids missing
        // from the current layout return null and are skipped by ConClick1, and each start
        // replaces the previous listener.
        ConClick1(findViewById(R.id.myclass));
        ConClick1(findViewById(R.id.mybottom));
        ConClick1(findViewById(R.id.czxybottom));
        ConClick1(findViewById(R.id.leftar));
    }


    public void ConClick1(View view) {
        if (view == null) {
            return;
        }
        //点击事件

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context context = view.getContext();
                // Each navigation case starts its target with NEW_TASK and CLEAR_TASK, which
                // clears the existing task so the target becomes its only screen; the dialog is
                // shown and dismissed around startActivity. The leftar view only closes this
                // screen.
                switch (view.getId()) {
                    //我的课程
                    case R.id.myclass:
                        Intent trainIntent = new Intent(context, train.class);
                        showWaitingDialog("",false);
                        Log.i("",trainIntent.toString());
                        trainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(trainIntent);
                        dismissWaitingDialog();
                        break;
                    //通讯中心
                    case R.id.czxybottom:
                        Intent videomainIntent = new Intent(context, videomain.class);
                        Log.i("",videomainIntent.toString());
                        showWaitingDialog("",false);
                        videomainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(videomainIntent);
                        dismissWaitingDialog();
                        break;
                    //我的
                    case R.id.mybottom:
                        Intent myIntent = new Intent(context, my.class);
                        Log.i("",myIntent.toString());
                        showWaitingDialog("",false);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(myIntent);
                        dismissWaitingDialog();
                        break;
                    case R.id.leftar:
                      finish();
                      break;
                }
            }
        });
    }

    /*** 加载进progershow */
    public void showWaitingDialog(String text){
        // Defaults to a dialog the user can cancel.
        showWaitingDialog(text,true);
    }

    protected WaitingDialog getWaitingDialogInstance() {
        // Called by showWaitingDialog only when no dialog exists yet, so one instance is reused
        // per activity; subclasses can override it to supply a different dialog.
        return WaitingDialogImpl.newDialog(this);
    }
    /**
     * Created with the thread that builds the activity, normally the main thread, so dismissal
     * runs there; any exception during dismissal is caught and logged.
     */
    private Handler Bashandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{

                dismissWaitingDialog();
                Basetimer.cancel();
            }catch (Exception e){
                Log.i("",e.getMessage());
            }

        }
    };
    public void showWaitingDialog(String text, boolean cancelable) {
        if (mWaitingDialog == null) {
            mWaitingDialog = getWaitingDialogInstance();
        }
        // A dialog that is already showing is closed first, so the new message and cancelable
        // setting apply to a fresh show.
        if (mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        mWaitingDialog.setMessage(text).setCancelable(cancelable).show();
        //定时器防堵塞
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 13;
                msg.obj = "23";
                Bashandler.sendMessage(msg);
            }
        };

    }
    private WaitingDialog mWaitingDialog;
    public void dismissWaitingDialog() {
        // Does nothing when no dialog was ever created or it is already hidden; exceptions from
        // dismiss, for example after the window is gone, are swallowed.
        try{//内容被释放了

            if (mWaitingDialog != null && mWaitingDialog.isShowing())
                mWaitingDialog.dismiss();
        }catch(Exception e){

        }

    }



    /**
     * 显示吐丝
     * @param msg
     */
    public void showOneToast(String msg) {
        ToastUtil.showOne(this, msg);
    }
    /**
     * Same behaviour as showOneToast; both go through ToastUtil.showOne.
     */
    public void showToast(String msg) {
        ToastUtil.showOne(this, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onDestroy() {
        // An exception thrown by the parent's onDestroy is logged rather than propagated.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.i("",e.getMessage());
        }
    }


    /**
     * Lets content draw under the status bar while keeping a stable layout; from API 21 the window
     * also paints the system bar background itself and makes it transparent.
     */
    protected void hideStatusBar() {

        Window window = getWindow();
        View decorView = window.getDecorView();

        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
