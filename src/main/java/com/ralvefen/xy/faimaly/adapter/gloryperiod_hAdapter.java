/*
 * Fills one horizontal list of medal cells. Each cell shows a medal name and an image loaded from
 * net.ImgUrl plus the medal's url path. gloryperiodAdapter creates one of these for each student
 * row, from that student's medals list.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public  class gloryperiod_hAdapter extends RecyclerView.Adapter<gloryperiod_hAdapter.ViewHolder> {
    private CallbackListener mCallbackListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView medalName0;
        ImageView url0;

        public ViewHolder(View view){
            super(view);
            medalName0=view.findViewById(R.id.medalName0);
            url0=view.findViewById(R.id.url0);
        }
    }

    /**
     * Items are cast to LinkedTreeMap when bound.
     */
    private List LstDat;
    public gloryperiod_hAdapter(List mdataList) {
        LstDat = mdataList;
    }
    public void setCallbackListener(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cell takes the parent's layout params but is not attached, because RecyclerView adds
        // it itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.gloryperiod_h,parent,false);
        ViewHolder holder=new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getAdapterPosition();
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // medalName and url are read without a null check, so every medal map must carry both.
        LinkedTreeMap obj= (LinkedTreeMap)LstDat.get( position);

        holder.medalName0.setText(obj.get("medalName").toString());
        GlideUtil.setPic(net.ImgUrl + obj.get("url").toString(),holder.url0);

    }

    @Override
    public int getItemCount() {
        return LstDat.size();
    }
}
