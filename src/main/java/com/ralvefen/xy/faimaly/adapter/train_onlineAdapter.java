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
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

//继承BaseAdapter的话，所做的操作都在 getView()中
public class train_onlineAdapter extends BaseAdapter {
    //自定义的回调接口CallbackListener
    private CallbackListener mCallbackListener;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Rows need "sn", "name", "videoLength" and "url". A missing key throws when the row is bound.
     */
    private List dataList;
    private int isTest;
    public train_onlineAdapter(List mdataList, Context context,int isTest) {
        this.dataList = mdataList;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.isTest= isTest;
    }


    // 外部调用此方法设置自定义回调，以供外部调用。
    public void setCallbackListener(CallbackListener callbackListener){
        this.mCallbackListener = callbackListener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void refresh(List<beanClassRec> mdataList) {
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        //如果缓存convertView为空，则创建一个新的View作为缓存
        if (convertView == null) {
            holder = new HolderView();
            //根据自定义的Item布局加载布局
            convertView = mInflater.inflate(R.layout.train_online, null);
            //通过convertView.findViewById()方法实例化具体的控件
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.time = (TextView)convertView.findViewById(R.id.time);

            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);

        }else{
            //获取到holder
            holder = (HolderView) convertView.getTag();
        }

        // 每次绑定都重设，复用的View才会回调当前的position
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbackListener.callBack(position, v);
            }
        });

        //给控件赋值 ？
        LinkedTreeMap obj =(LinkedTreeMap) dataList.get(position);

        // An sn of 3.0 from Gson shows as "第3讲 ", followed by the lesson name in the same field.
        holder.name.setText( "第"+obj.get("sn").toString().replace(".0","")+"讲 "+obj.get("name").toString());
        holder.time.setText(obj.get("videoLength").toString());

        // This is a keyed tag, so the holder stored by setTag(holder) is kept. The click callback
        // gets this view and can read the video URL with getTag(R.id.time). Android requires the
        // key to be an app resource id.
        // Only rows that may be watched (isTest 1) carry it; paid-only rows are ignored on tap.
        if (isTest == 1) convertView.setTag(R.id.time,obj.get("url").toString());
        return convertView;
    }

    public final class HolderView {
        public ImageView btngo;
        public TextView path,name,time;

    }
}
