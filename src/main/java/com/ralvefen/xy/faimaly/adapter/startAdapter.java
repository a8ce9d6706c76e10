/*
 * Binds a RecyclerView of single images, where each item is either a path String or a HashMap
 * holding the path under urls; both forms are prefixed with net.ImgUrl before loading.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.ralvefen.xy.R;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;

import java.util.HashMap;

public class startAdapter extends BaseRecyclerAdapter<Object> {
    private Context context;

    public startAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.start;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, final int position) {

        ImageView img = holder.getView(R.id.img);

        if (getItem(position) instanceof String){
            GlideUtil.setPicCenter(net.ImgUrl+getItem(position).toString(), img,1);
        }else{
            // Any non-String item is cast to HashMap, and its urls entry is loaded twice into the
            // same ImageView, once centred and once fitted to width.
            final HashMap obj =(HashMap) getItem(position);
            GlideUtil.setPicCenter(net.ImgUrl+obj.get("urls").toString(), img,1);
            GlideUtil.loadIntoUseFitWidth(net.ImgUrl+obj.get("urls").toString(),img);
        }
    }
}
