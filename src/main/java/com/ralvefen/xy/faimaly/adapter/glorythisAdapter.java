/*
 * Backs a ListView of students. Each row shows the name, a round head image, and the name and
 * picture of only the first entry in that student's medals list. Views are reused through a
 * HolderView kept in the view tag.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class glorythisAdapter extends BaseAdapter {
    private CallbackListener mCallbackListener;
    private List dataList;
    private LayoutInflater mInflater=null;
    private Context mContext;

    public glorythisAdapter(List mdataList, Context context){

        dataList=mdataList;
        mInflater=LayoutInflater.from(context);
        mContext=context;
    }
    public void setCallbackListener(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    public void refresh( List<beanClassRec> mdataList){
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HolderView holder;
        if(view==null)
        {
            holder=new HolderView();
            // Inflated only for a new row; later calls reuse the HolderView cached in the tag.
            view=mInflater.inflate(R.layout.glorythis,null);
            holder.studentName=(TextView) view.findViewById(R.id.studentName);
            holder.medalName=(TextView) view.findViewById(R.id.medalName);
            holder.headImg=(ImageView) view.findViewById(R.id.headImg);
            holder.url=(ImageView) view.findViewById(R.id.url);
            view.setTag(holder);
        }else
        {
            holder=(HolderView)view.getTag();
        }
        LinkedTreeMap obj= (LinkedTreeMap)dataList.get(i);
        // studentName and headImg are read without a null check, so every row map must hold both.
        holder.studentName.setText(obj.get("studentName").toString());
        GlideUtil.setCirclePic(net.ImgUrl + obj.get("headImg").toString(),holder.headImg);
        List lst=(ArrayList<LinkedTreeMap>)obj.get("medals");
        // A missing or empty medals list takes the else branch.
        if(lst!=null && !lst.isEmpty()) {
            // obj now points to the first medal map, which must hold medalName and url.
            obj = (LinkedTreeMap) lst.get(0);
            holder.medalName.setText(obj.get("medalName").toString());
            GlideUtil.setPic( net.ImgUrl +obj.get("url").toString(),holder.url);
        }
        else {holder.medalName.setText("");holder.url.setImageDrawable(null);}
        return view;
    }

    public final class HolderView {
        public TextView studentName,medalName;
        public ImageView headImg,url;
    }

}
