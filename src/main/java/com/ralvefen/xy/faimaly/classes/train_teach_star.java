/*
 * Lets the user rate a teacher with five heart icons and posts the score. The score lives in iStar
 * on a ten-point scale: onCreate doubles the five-point avgScore extra, each heart tap sets it to
 * an odd value (half heart) or an even value (full heart), and setSatr repaints all five hearts
 * from it. On confirm the score is posted with the teacher id. On success iStar/2 is returned
 * under result code 11 and the screen closes.
 */
package com.ralvefen.xy.faimaly.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONObject;

public class train_teach_star extends BaseActivity implements CallbackListener {
    String teacherId = "";
    /**
     * Rating on a 0–10 scale where each unit is half a heart; the initial 8 is replaced in
     * onCreate before the first paint.
     */
    float iStar = 8;
    @Override
    public void callBack(int position, View view) {
        int id = view.getId();
    }

    /**
     * Heart view ids in display order; setSatr reads index i-1 as the i-th heart.
     */
    private int[] stars ={R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_teach_star);
        teacherId = getIntent().getSerializableExtra("teacherId").toString();
        ((TextView)findViewById(R.id.name)).setText(getIntent().getSerializableExtra("name").toString());
        // The incoming avgScore is on the five-point scale. For example "3" shows as "：3星" (".0"
        // stripped) and becomes iStar 6 below; "", from a profile not loaded yet, counts as 0.
        String avgScore = getIntent().getSerializableExtra("avgScore").toString();
        iStar = avgScore.isEmpty() ? 0 : Float.valueOf(avgScore);
        ((TextView)findViewById(R.id.avgScore)).setText(("："+iStar+"星").replace(".0",""));
        // Doubled only after the label is set, so the label keeps the five-point value while iStar
        // moves to the ten-point scale.
        iStar *= 2;
        String sex = getIntent().getSerializableExtra("sex").toString().replace(".0", "");
        ((ImageView)findViewById(R.id.sex)).setImageResource(sex.equals("2")?R.drawable.nv:R.drawable.nan);
        GlideUtil.setCirclePic(net.ImgUrl + getIntent().getSerializableExtra("teacherHeadImg").toString(), (ImageView) findViewById(R.id.headImg));
        ConClick(findViewById(R.id.star1));
        ConClick(findViewById(R.id.star2));
        ConClick(findViewById(R.id.star3));
        ConClick(findViewById(R.id.star4));
        ConClick(findViewById(R.id.star5));
        ConClick(findViewById(R.id.btnok));
        // Paints the hearts once from the incoming score, so a 3 shows three full hearts before
        // any tap.
        setSatr();
    }
    public void ConClick(final View view)
    {
        if(view == null)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                int id = 0;

                Context c = v.getContext();
                try {

                    id = v.getId();
                    switch (id)
                    {

                        case R.id.star1:
                            // Each heart toggles between a half and a full value: tapping the
                            // first heart gives 1 (half), and tapping it again while at 1 gives 2
                            // (full); from any other score it goes to 1. The other hearts follow
                            // the same pattern at 3/4, 5/6, 7/8 and 9/10.
                            iStar = iStar==1?2:1;
                            setSatr();
                            break;
                        case R.id.star2:
                            iStar = iStar==3?4:3;
                            setSatr();
                            break;
                        case R.id.star3:
                            iStar = iStar==5?6:5;
                            setSatr();
                            break;
                        case R.id.star4:
                            iStar = iStar==7?8:7;
                            setSatr();
                            break;
                        case R.id.star5:
                            iStar = iStar==9?10:9;
                            setSatr();
                            break;
                        case R.id.btnok:
                            {
                                JSONObject params = new JSONObject();
                                try {

                                    // The score is sent on the ten-point scale, e.g. 7 for three
                                    // and a half hearts.
                                    params.put("score", iStar);
                                    params.put("teacherId",teacherId);

                                }catch (Exception ex)
                                {

                                }
                                Http.get().PostData("teacher/addTeacherScore", params).subscribe(new OkObserver<pub>(){

                                   @Override
                                   public void onSuccess(pub bean) {
                                       try {
                                           if(bean.code!=0)
                                               showOneToast(bean.msg);
                                           else
                                           {
                                               Intent data = new Intent();
                                               // Halved back to the five-point scale as a float (7
                                               // becomes 3.5) for train_teach_rec's
                                               // onActivityResult, which acts on code 11.
                                               data.putExtra("iStar", iStar/2);
                                               setResult(11,data);
                                               finish();
                                           }

                                       }catch (Exception ex)
                                       {
                                           showOneToast(ex.getMessage());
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
                            break;
                    }

                } catch (Exception ex) {
                    // Exceptions thrown while handling a tap are logged, not shown to the user.
                    Log.i("click", ex.getMessage());
                }
            }
        });
    }

    private void setSatr(){
        for(int i=1;i<6;i++){
            ImageView imageView = (ImageView)findViewById(stars[i-1]);

            // Heart i covers the range (2i-2, 2i]: it is half when iStar falls strictly inside,
            // full when iStar reaches 2i, otherwise empty. With iStar 5: hearts 1 and 2 are full
            // (2 and 4 ≤ 5), heart 3 is half (4 < 5 < 6), hearts 4 and 5 are empty.
            imageView.setImageResource( (i-1)*2<iStar&&i*2>iStar?R.drawable.heart_half:i*2<=iStar?R.drawable.heart_full:R.drawable.heart_empty);
        }
    }
}
