/*
 * Renders each subject record as a tappable label whose text colour and background drawable depend
 * on the adapter's subject kind and the record's keyType. Taps are forwarded with the row position
 * to the listener set through setClickEvent, so that listener is expected to be set before any row
 * can be tapped.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.ralvefen.xy.R;
import com.google.gson.internal.LinkedTreeMap;

/**
 * Items are Gson LinkedTreeMap records that must contain "name" and "keyType" entries, since both
 * are read with toString.
 */
public class videoSubjectAdapter extends BaseRecyclerAdapter<LinkedTreeMap> {
    private Context context;
    /**
     * Fixed for the adapter's lifetime; when it equals "主科", every row gets white text and
     * drawable d, and keyType is ignored.
     */
    private String subjectKind;
    public videoSubjectAdapter(Context mcontext,String id1v) {
         context=mcontext;
         subjectKind=id1v;
    }

    CallbackListener mCallbackListener;
    public void setClickEvent(CallbackListener callbackListener) {
        this.mCallbackListener = callbackListener;
    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.video_subject;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
         TextView btn=holder.getView(R.id.namesub);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Only the position and the tapped view are passed on; the listener looks up the
               // item itself.
               mCallbackListener.callBack(position,view);
            }
        });

        LinkedTreeMap msubject= getItem(position);
        btn.setText(msubject.get("name").toString());
        String sColor="#EFAD18";
        String keyType=msubject.get("keyType").toString();
        // Gson parses JSON numbers into LinkedTreeMap as doubles, so keyType 2 arrives as "2.0"
        // and becomes "2" here.
        keyType=keyType.replace(".0","");
        if(subjectKind.equals("主科")){
            sColor="#FFFFFF";
        }else{
            // keyType 1 to 4 each pick a matching colour and drawable d1 to d4; any other value
            // keeps #EFAD18 text on drawable d5.
            if(keyType.equals("1")){
                sColor="#c659f4";
            }else  if(keyType.equals("2")){
                sColor="#6acaff";
            }else  if(keyType.equals("3")){
                sColor="#e6667d";
            }else  if(keyType.equals("4")){
                sColor="#f0b225";
            }
        }
        btn.setTextColor(Color.parseColor(sColor));
        int background=R.drawable.d5;
        if(subjectKind.equals("主科")){
            background=R.drawable.d;
        }else{
            if(keyType.equals("1")){
                background=R.drawable.d1;
            }else  if(keyType.equals("2")){
                background=R.drawable.d2;
            }else  if(keyType.equals("3")){
                background=R.drawable.d3;
            }else  if(keyType.equals("4")){
                background=R.drawable.d4;
            }
        }
        btn.setBackgroundResource(background);

    }

}
