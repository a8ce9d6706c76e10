/*
 * Collects a feedback text and one of three types and posts them to feedback/addUserFeedback.
 * onCreate shows the picture named by the "headImg" extra and routes five views through one
 * listener. The three type rows set sType and swap their icons, send runs SaveData, and cancel
 * closes the screen. A successful post shows a toast and closes the screen. Any other outcome
 * keeps the text so it can be sent again.
 */
package com.ralvefen.xy.faimaly.oth;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;

import org.json.JSONObject;

public class idea extends BaseActivity implements CallbackListener {
/**
 * Type sent as contentType. It starts at "1", matching the first row, and changes only when a row
 * is tapped.
 */
String sType ="1";
    @Override
    public void callBack(int type, View view) {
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
        setContentView(R.layout.activity_idea);
        // The extra must be present, since a missing "headImg" makes toString throw here.
        String headImg =getIntent().getSerializableExtra("headImg").toString();
        GlideUtil.setCirclePic(net.ImgUrl+headImg,(ImageView)findViewById(R.id.headImg));
        ConClick(findViewById(R.id.img1c));
        ConClick(findViewById(R.id.img2c));
        ConClick(findViewById(R.id.img3c));
        ConClick(findViewById(R.id.send));
        ConClick(findViewById(R.id.cancel));
    }

    public void ConClick(View v) {
        if (v == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An exception inside a handler is logged rather than thrown on, so a failed tap
                // does nothing visible.
                try {
                    switch (v.getId()) {
                        case R.id.cancel:
                            finish();
                            break;
                        case R.id.img1c:
                            // Each row sets its type and gives only its own icon ic_xze2, the
                            // other two ic_wxze2, so exactly one row looks chosen.
                            sType ="1";
                            ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.ic_xze2);
                            ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.ic_wxze2);
                            ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.ic_wxze2);
                            break;

                        case R.id.img2c:
                            sType ="2";
                            ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.ic_wxze2);
                            ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.ic_xze2);
                            ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.ic_wxze2);
                            break;

                        case R.id.img3c:
                            sType ="3";
                            ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.ic_wxze2);
                            ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.ic_wxze2);
                            ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.ic_xze2);
                            break;
                        case R.id.send:
                            SaveData();
                            break;
                    }
                } catch (Exception ex) {
                    Log.i("click", ex.getMessage());
                }
            }
        });
    }
    private void SaveData() {
        String content = ((EditText)findViewById(R.id.content)).getText().toString();
        // Only an exactly empty text is refused. Text of spaces alone still passes and is sent.
        if(content.equals("")){
            showOneToast("请输入您的意见");
            return;
        }
        JSONObject json =new JSONObject();
        try{
            json.put("content",content);
            json.put("contentType",sType);
        }catch (Exception ex) {}
        showWaitingDialog("正在提交数据", false);
        Http.get().PostData("feedback/addUserFeedback", json).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                    } else {
                        showOneToast("反馈成功");
                        // No result is set before closing.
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
}
