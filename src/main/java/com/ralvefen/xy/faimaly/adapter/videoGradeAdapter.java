/*
 * Binds a list of grade names from row maps and reports a tap on a name through CallbackListener
 * with its position.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.ralvefen.xy.R;
import com.google.gson.internal.LinkedTreeMap;

/**
 * RecyclerView适配器
 */
public class videoGradeAdapter extends BaseRecyclerAdapter<LinkedTreeMap> {
    private Context context;
    CallbackListener mCallbackListener;

    public videoGradeAdapter(Context context) {this.context = context; }

    public void setClickEvent(CallbackListener callbackListener){this.mCallbackListener = callbackListener;}

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.video_grade;
    }


    @Override
    public void onBindViewHolder(CommonHolder holder, final int position) {
        TextView btn = holder.getView(R.id.name);
        btn.setText(getItem(position).get("name").toString());

        // The callback receives the name TextView itself; setClickEvent must run first, as the
        // handler does no null check.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbackListener.callBack(position, v);

            }
        });
    }

}
