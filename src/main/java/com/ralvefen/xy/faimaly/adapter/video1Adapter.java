/*
 * Binds a set of tab labels taken from the name field of each row map. Row 0 is styled as selected
 * and handed to videomain. Taps on the menu1 container report the position through
 * CallbackListener.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.video.videomain;
import com.google.gson.internal.LinkedTreeMap;

/**
 * RecyclerView适配器
 */
public class video1Adapter extends BaseRecyclerAdapter<LinkedTreeMap> {
    private Context context;
    CallbackListener mCallbackListener;
    TextView psetTxt;

    public video1Adapter(Context context) {this.context = context; }

    /**
     * The listener is cast to videomain when row 0 binds, so it must be a videomain and must be
     * set before the first bind.
     */
    public void setClickEvent(CallbackListener callbackListener){this.mCallbackListener = callbackListener;}

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.video1;
    }


    @Override
    public void onBindViewHolder(CommonHolder holder, final int position) {
        TextView btn = holder.getView(R.id.btn);
        btn.setText(getItem(position).get("name").toString());
        // Row 0 is drawn as the selected tab: orange, 15sp and fake bold. videomain receives this
        // TextView in selTxt, and psetTxt keeps it here too. Other rows get the plain tab style.
        if (position==0){
            btn.setTextColor(Color.parseColor("#FF9246"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            btn.getPaint().setFakeBoldText(true);
            ((videomain)mCallbackListener).selTxt=btn;
            psetTxt=btn;
        }
        else{
            // Every non-zero row resets colour, size and bold, because a recycled holder may still
            // carry the selected style.
            btn.setTextColor(Color.parseColor("#939192"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            btn.getPaint().setFakeBoldText(false);
        }

        // The click goes on menu1, not on the label, so the callback receives that container view.
        holder.getView(R.id.menu1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbackListener.callBack(position, v);

            }
        });
    }

}
