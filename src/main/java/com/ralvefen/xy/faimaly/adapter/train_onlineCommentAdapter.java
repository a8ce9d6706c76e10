/*
 * Shows the comments for a course. For each row map it fills in the name, like count, HTML
 * content, formatted time and a round avatar. The like area commentdz reports taps through
 * CallbackListener with the row position. Each row's status value is left as a tag on its praise
 * view.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.TimeCountUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

//继承BaseAdapter的话，所做的操作都在 getView()中
public class train_onlineCommentAdapter extends BaseAdapter {
    //自定义的回调接口CallbackListener
    private CallbackListener mCallbackListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private List dataList;
    /**
     * Overwritten on each bind, so after a pass it holds the status of the most recently bound
     * row.
     */
    String statusDz="";
    /**
     * Set only when a new row view is inflated, so it points to the holder of the last inflated
     * row, not the last bound one.
     */
    HolderView pHolder;
    String curriculumId;
    BaseActivity actp;


    public train_onlineCommentAdapter(List mdataList, Context context,String curriculumIdv,BaseActivity act) {
        this.dataList = mdataList;
        this.curriculumId = curriculumIdv;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        actp =act;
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
            convertView = mInflater.inflate(R.layout.train_onlinecomment, null);
            //通过convertView.findViewById()方法实例化具体的控件
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.praise = (TextView)convertView.findViewById(R.id.praise);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.ctime = (TextView)convertView.findViewById(R.id.ctime);
            holder.commentdz = (LinearLayout)convertView.findViewById(R.id.commentdz);
            holder.headImg = (ImageView)convertView.findViewById(R.id.headImg);

            pHolder=holder;
            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);

        }else{
            //获取到holder
            holder = (HolderView) convertView.getTag();
        }

        //给控件赋值 ？
        LinkedTreeMap obj =(LinkedTreeMap) dataList.get(position);


        // Gson numbers arrive with ".0", so a praise of 12.0 shows as 12; the same stripping turns
        // a status of 1.0 into "1".
        holder.praise.setText(obj.get("praise").toString().replace(".0",""));
        holder.name.setText(obj.get("name").toString());
        // content is parsed as HTML, so markup in a comment is rendered as styled text rather than
        // shown raw.
        holder.content.setText(Html.fromHtml(obj.get("content").toString()));

        holder.ctime.setText(TimeCountUtil.format(obj.get("ctime").toString()));
        statusDz=obj.get("status").toString().replace(".0","");
        // Set as the tag on every bind, so a recycled row carries the current row's status and not
        // the previous one's.
        holder.praise.setTag(statusDz);
        GlideUtil.setCirclePic(net.ImgUrl+obj.get("headImg").toString(), holder.headImg);
        holder.commentdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The view passed back is commentdz; setCallbackListener must run before a tap,
               // since there is no null check.
               mCallbackListener.callBack(position, v);
            }
        });

        return convertView;
    }

    public final class HolderView {

        public TextView name,praise,content,ctime;
        public LinearLayout commentdz;
        public ImageView headImg;
    }
}
