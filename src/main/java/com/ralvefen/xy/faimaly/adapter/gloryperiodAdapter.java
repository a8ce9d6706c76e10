/*
 * Backs a ListView of students, where each row shows the name, a round head image and the
 * student's medals in a nested horizontal RecyclerView driven by gloryperiod_hAdapter. Rows reuse
 * their views through a HolderView kept in the view tag. Each row's data is a Gson-parsed map read
 * by key.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class gloryperiodAdapter extends BaseAdapter {
    private CallbackListener mCallbackListener;
    private List dataList;
    private LayoutInflater mInflater=null;
    private Context mContext;

    public gloryperiodAdapter(List mdataList, Context context){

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
        // The position doubles as the id, so an id only stays with its row while the list order is
        // unchanged.
        return i;
    }

    /**
     * Asks the ListView to redraw every row from dataList, the list given to the constructor.
     */
    public void refresh( List<beanClassRec> mdataList){
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HolderView holder;
        // A null view means there is nothing to recycle, so the layout is inflated and its child
        // views are looked up once and cached in the tag.
        if(view==null)
        {
            holder=new HolderView();
            view=mInflater.inflate(R.layout.gloeyperiod,null);
            holder.studentName=(TextView) view.findViewById(R.id.studentName);

            holder.headImg=(ImageView) view.findViewById(R.id.headImg);
            holder.recyclerView=(RecyclerView) view.findViewById(R.id.list1);
            view.setTag(holder);
        }else
        {
            holder=(HolderView)view.getTag();
        }
        LinkedTreeMap obj= (LinkedTreeMap)dataList.get(i);
        // studentName and headImg are read without a null check, so every row map must hold both;
        // headImg is a path joined to net.ImgUrl.
        holder.studentName.setText(obj.get("studentName").toString());
        GlideUtil.setCirclePic(net.ImgUrl + obj.get("headImg").toString(),holder.headImg);
        // medals must be a list of maps, each with the medalName and url keys that
        // gloryperiod_hAdapter reads.
        List lst=(ArrayList<LinkedTreeMap>)obj.get("medals");
        // When medals exist, the nested list gets a new horizontal layout manager and a new
        // adapter on every bind; without them it is emptied.
        if(lst!=null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);  //水平布局
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            gloryperiod_hAdapter adapter = new gloryperiod_hAdapter(lst);
            holder.recyclerView.setAdapter(adapter);
        }
        else holder.recyclerView.setAdapter(null);
        return view;
    }

    public final class HolderView {
        public TextView studentName;
        public RecyclerView recyclerView;
        public ImageView headImg;
    }

}
