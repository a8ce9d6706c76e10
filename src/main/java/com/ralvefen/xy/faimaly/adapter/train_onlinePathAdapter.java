/*
 * Lists the lessons of a course, one per row, showing "第N讲" from sn, the lesson name and its video
 * length. Each bound row view carries that lesson's video URL as a keyed tag. A tap on the row
 * hands the row position and that view to CallbackListener.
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
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

//继承BaseAdapter的话，所做的操作都在 getView()中
public class train_onlinePathAdapter extends BaseAdapter {
    //自定义的回调接口CallbackListener
    private CallbackListener mCallbackListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private List dataList;
    public train_onlinePathAdapter(List mdataList, Context context) {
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
            convertView = mInflater.inflate(R.layout.train_onlinepath, null);
            //通过convertView.findViewById()方法实例化具体的控件
            holder.path = (TextView)convertView.findViewById(R.id.path);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.btngo=(ImageView)convertView.findViewById(R.id.btngo);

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
                // The view passed back is the row itself, so the handler can read the URL with
                // getTag(R.id.time); setCallbackListener must run first, as there is no null
                // check.
                mCallbackListener.callBack(position, v);
            }
        });

        //给控件赋值 ？
        LinkedTreeMap obj =(LinkedTreeMap) dataList.get(position);

        // sn arrives from Gson as a number like 3.0, and stripping ".0" gives 第3讲.
        holder.path.setText("第"+obj.get("sn").toString().replace(".0","")+"讲");
          holder.name.setText(obj.get("name").toString());
        holder.time.setText(obj.get("videoLength").toString());

        // Kept under the R.id.time key so it sits beside, not over, the HolderView in the plain
        // tag. It is rewritten on every bind, so a recycled row holds its current lesson's URL.
        convertView.setTag(R.id.time,obj.get("url").toString());
        return convertView;
    }

    public final class HolderView {
        public ImageView btngo;
        public TextView path,name,time;


    }
}
