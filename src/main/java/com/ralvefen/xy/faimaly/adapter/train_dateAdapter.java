/*
 * Shows a schedule list, one lesson per row, taking each row from a Gson LinkedTreeMap. getView
 * reuses or inflates a row, then writes its time range, date, class name and course name. Only the
 * first row also shows the remaining and total class hours, and no click handling is set on these
 * rows.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 日程Adapter
 */
//继承BaseAdapter的话，所做的操作都在 getView()中
public class train_dateAdapter extends BaseAdapter {
    //自定义的回调接口CallbackListener
    private CallbackListener mCallbackListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private List dataList;
    public train_dateAdapter(List mdataList, Context context) {
        this.dataList = mdataList;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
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


    /**
     * Redraws from dataList, the list given to the constructor; mdataList is not read, so only
     * changes made to that same list object appear.
     */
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
            convertView = mInflater.inflate(R.layout.train_date, null);
            //通过convertView.findViewById()方法实例化具体的控件
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.ym = (TextView)convertView.findViewById(R.id.ym);
            holder.className = (TextView)convertView.findViewById(R.id.className);
            holder.curriculumName = (TextView)convertView.findViewById(R.id.curriculumName);
            holder.classHour = (TextView)convertView.findViewById(R.id.classHour);


            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        }else{
            //获取到holder
            holder = (HolderView) convertView.getTag();
        }

        //给控件赋值 ？
        final LinkedTreeMap obj =(LinkedTreeMap) dataList.get(position);

        // stime and etime are each formatted with the HH:mm pattern by net.toDataDay and joined
        // with a hyphen, giving text like 08:30-10:00. Every key read in this method must be
        // present, as toString is called without a null check.
        holder.time.setText(net.toDataDay(obj.get("stime").toString(),"HH:mm")+"-"+net.toDataDay(obj.get("etime").toString(),"HH:mm"));
        holder.ym.setText(obj.get("m").toString()+"月"+obj.get("d").toString()+"日");
        holder.className.setText(obj.get("className").toString());
        holder.curriculumName.setText(obj.get("curriculumName").toString());
        // With surplusClassHour 5.0 and classHour 20.0, the text reads 还剩5节   共计20节 once ".0" is
        // stripped. Other rows set GONE so a recycled first row does not keep showing the totals.
        if (position == 0){
            holder.classHour.setVisibility(View.VISIBLE);
            holder.classHour.setText("还剩"+obj.get("surplusClassHour").toString().replace(".0","")+"节"+"   "+"共计"+obj.get("classHour").toString().replace(".0","")+"节");
        }else holder.classHour.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the five text views of one row so that reuse skips findViewById.
     */
    public final class HolderView {
        public TextView time,ym,className,curriculumName,classHour;
    }
}
