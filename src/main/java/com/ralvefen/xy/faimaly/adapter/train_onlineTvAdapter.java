/*
 * Lists receiver devices from the LelinkServiceInfo browse API and marks the one chosen earlier.
 * selInfo is fixed at construction, and a row shows the ok icon when its device IP equals
 * selInfo's IP. Only a tap on the name reports a choice, passing the position and the name view,
 * whose tag is that device's info.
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
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

//继承BaseAdapter的话，所做的操作都在 getView()中
public class train_onlineTvAdapter extends BaseAdapter {
    //自定义的回调接口CallbackListener
    private CallbackListener mCallbackListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<LelinkServiceInfo> mDatas;

    private LelinkServiceInfo selInfo;


    /**
     * sel may be null, in which case no row shows the check mark.
     */
    public train_onlineTvAdapter(List mdataList, Context context,LelinkServiceInfo sel) {
        this.mDatas= mdataList;
        this.selInfo= sel;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }


    // 外部调用此方法设置自定义回调，以供外部调用。
    public void setCallbackListener(CallbackListener callbackListener){
        this.mCallbackListener = callbackListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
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
            convertView = mInflater.inflate(R.layout.item_browse, null);
            //通过convertView.findViewById()方法实例化具体的控件
            holder.albumName =(TextView) convertView.findViewById(R.id.albumName);

            holder.ok =(ImageView) convertView.findViewById(R.id.ok);
            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);

            // This empty listener makes the whole row clickable without doing anything, so taps
            // outside the name are taken with no effect.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }else{
            //获取到holder
            holder = (HolderView) convertView.getTag();
        }

        //给控件赋值 ？
        LelinkServiceInfo info = mDatas.get(position);
        // A null entry returns the view as is, so a recycled row keeps whatever name and mark it
        // showed before.
        if (null == info) {
            return convertView;
        }

        holder.albumName.setText(info.getName());
        holder.albumName.setTag(info);

        // Hidden first on every bind, so a recycled row loses an old check mark unless this device
        // matches.
        holder.ok.setVisibility(View.GONE);
        if (selInfo!=null) {
            if (selInfo.getIp().equals(info.getIp())){
                holder.ok.setVisibility(View.VISIBLE);
            }
        }

        holder.albumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCallbackListener must run before a tap; the callback can read the device from
                // v.getTag().
                mCallbackListener.callBack(position, v);


            }
        });
        return convertView;
    }


    public final class HolderView {

        public ImageView ok;
        public TextView albumName;


    }
}
