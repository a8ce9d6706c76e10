/*
 * Shows one training teacher's profile, fetched from the server by the teacherId extra, and offers
 * three actions: rate, like and message. onCreate wires the buttons and calls LoadData. Its
 * success handler fills the views and the fields teacherHeadImg, sex, avgScore and name. The
 * rating and message screens are started with those fields as extras, so a tap before the load
 * finishes passes their empty defaults. A like posts to the server and then reloads the profile,
 * and a saved rating comes back through onActivityResult, which shows the new score without
 * reloading.
 */
package com.ralvefen.xy.faimaly.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

/*
* 培训老师
* */
public class train_teach_rec extends BaseActivity implements CallbackListener {
    LinkedTreeMap TeachInf;
    /**
     * Profile values cached as strings for the extras handed to train_teach_star and
     * train_toTeachMsg; they stay empty until LoadData succeeds.
     */
    String teacherId = "";
    String teacherHeadImg = "";
    String sex = "";
    String avgScore = "";
    String name = "";
    @Override
    public void callBack(int position, View view) {
        int id = view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_teach_rec);
        ConClick(findViewById(R.id.evlstar));
        ConClick(findViewById(R.id.sendmsg));
        ConClick(findViewById(R.id.addTeacherLove));
        // The teacherId extra must be present: getSerializableExtra returns null for a missing key
        // and toString then throws, so the screen cannot open.
        teacherId = getIntent().getSerializableExtra("teacherId").toString();
        LoadData();
    }

    private  void LoadData()
    {
        HttpParams params = new HttpParams();
        params.put("teacherId", teacherId);
        // The waiting dialog opened here is closed in the observer's onComplete.
        showWaitingDialog("正在获取数据",false);
        Http.get().GetData("teacher/userTeacherDetail", params).subscribe(new OkObserver<pub>(){

            @Override
            public void onSuccess(pub bean)  {
                try {
                    // A nonzero code is a refusal from the server; its message is toasted and the
                    // views keep what they showed before.
                    if(bean.code != 0)
                        showOneToast(bean.msg);
                    else
                    {
                        LinkedTreeMap m = (LinkedTreeMap) bean.data;
                        TeachInf = m;
                        teacherHeadImg = m.get("headImg").toString();
                        // Gson parses JSON numbers into doubles, so a sex of 2 arrives as "2.0";
                        // stripping ".0" leaves "2", which picks the female icon below and is
                        // passed on as the sex extra.
                        sex = m.get("sex").toString().replace(".0", "");
                        // The server score is on a ten-point scale and is shown out of five: "7.0"
                        // -> 7 -> 3 by integer division; a fractional average such as "7.5" is cut
                        // to 7 first.
                        avgScore = String.valueOf(Double.valueOf(m.get("avgScore").toString()).intValue() / 2);
                        name = m.get("name").toString();
                        GlideUtil.setCirclePic(net.ImgUrl + teacherHeadImg, (ImageView) findViewById(R.id.headImg));
                        // The same content field serves both as an image path appended to
                        // net.ImgUrl and, further down, as HTML text.
                        GlideUtil.setPic(net.ImgUrl + m.get("content").toString(), (ImageView) findViewById(R.id.teachrecimg));
                        ((TextView)findViewById(R.id.loveCount)).setText(m.get("loveCount").toString().replace(".0", ""));
                        ((TextView)findViewById(R.id.avgScore)).setText(avgScore);
                        ((TextView)findViewById(R.id.name)).setText(m.get("name").toString());
                        ((ImageView)findViewById(R.id.sex)).setImageResource(sex.equals("2")?R.drawable.nv:R.drawable.nan);

                        TextView content = (TextView) findViewById(R.id.content);
                        // content is rendered as HTML, so markup from the server shows formatted
                        // instead of as raw tags.
                        content.setText(Html.fromHtml(m.get("content").toString()));
                    }

                }catch (Exception ex)
                {
                    // A key absent from the response makes toString throw here; the trace is only
                    // printed and the views not yet set stay as they were.
                    ex.printStackTrace();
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, as when the rating screen is left with Back,
        // so the shown score is kept.
        if ( resultCode == 0 )
            return;
        if (data == null) {
            return;
        }
        // 11 is the code train_teach_star passes to setResult after the score is saved; its iStar
        // extra is a Float on the five-point scale, so a score of 3.5 is shown as "3.5".
        if ( resultCode == 11)
        {
            avgScore = data.getExtras().getSerializable("iStar").toString();
            ((TextView)findViewById(R.id.avgScore)).setText(avgScore);
        }
    }
    /**
     * Attaches the shared click listener to one view; a null view, when the layout lacks that id,
     * is skipped.
     */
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

                        case R.id.evlstar:
                            {
                                // Opens the rating screen with request code 11 and hands it the
                                // cached profile fields, which it shows without loading them
                                // again.
                                Intent intent = new Intent(c, train_teach_star.class);
                                intent.putExtra("teacherId", teacherId);
                                intent.putExtra("sex", sex);
                                intent.putExtra("name", name);
                                intent.putExtra("teacherHeadImg", teacherHeadImg);
                                intent.putExtra("avgScore", avgScore);
                                Log.i("【HTTP】", intent.toString());
                                startActivityForResult(intent,11 );

                            }
                            break;
                        case R.id.addTeacherLove:
                            {
                                // Posts the like; after any response that reaches onSuccess,
                                // accepted or refused, the profile is reloaded so loveCount shows
                                // the server's current count.
                                JSONObject params = new JSONObject();
                                params.put("teacherId",teacherId);
                                showWaitingDialog("正在获取数据",false);
                                Http.get().PostData("teacher/addTeacherLove", params).subscribe(new OkObserver<pub>(){

                                    @Override
                                    public void onSuccess(pub bean) {
                                        showOneToast(bean.getCode()==0 ? "点赞成功":  bean.getMsg());
                                        LoadData();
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
                            break;
                        case R.id.sendmsg:
                            {
                                // Starts the message screen with the teacher id and head image
                                // path; no result comes back from it.
                                Intent intent = new Intent(c, train_toTeachMsg.class);
                                intent.putExtra("teacherId", teacherId);
                                intent.putExtra("teacherHeadImg", teacherHeadImg);
                                Log.i("【HTTP】", intent.toString());
                                c.startActivity(intent);//从activity跳转
                            }
                            break;
                    }

                } catch (Exception ex) {
                    // Any exception thrown while handling a tap, such as a JSONException from put,
                    // is only logged.
                    Log.i("click", ex.getMessage());
                }
            }
        });
    }

}
