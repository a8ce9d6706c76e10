/*
 * Fills a list where each row shows a grade label and up to four level tiles, reading each row as
 * a Gson LinkedTreeMap with a nested lvList. getView inflates or reuses a row and finds its
 * widgets through HolderView. It then binds each lvList entry to the slot with the same index:
 * image, name, and a pill that is highlighted when the level's id matches PLvId. A tap on the
 * whole row reports its position through CallbackListener, while a tap on one tile opens myInMemo
 * with the row map and the tile index.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.faimaly.my.myInMemo;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

//继承BaseAdapter的话，所做的操作都在 getView()中
public class my_make_lineAdapter extends BaseAdapter {
    //自定义的回调接口CallbackListener
    private CallbackListener mCallbackListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private List LstData;

    private String PLvId,PGrade;

    public my_make_lineAdapter(List mdataList,Context context,String LvId,String Grade) {
        this.LstData = mdataList;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.PLvId = LvId;
        this.PGrade = Grade;
    }


    // 外部调用此方法设置自定义回调，以供外部调用。
    public void setCallbackListener(CallbackListener callbackListener){
        this.mCallbackListener = callbackListener;
    }

    @Override
    public int getCount() {
        return LstData.size();
    }

    @Override
    public Object getItem(int position) {
        return LstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Redraws from LstData, the list given to the constructor; mdataList is not read, so only
     * changes made to that same list object appear.
     */
    public void refresh(List<beanClassRec> mdataList) {
        notifyDataSetChanged();
    }

    /**
     * Returns a field as text with ".0" removed, so a Gson number such as 3.0 becomes "3"; a
     * missing or null field gives an empty string.
     */
    private String getv(LinkedTreeMap obj,String field){
        if (obj.get(field)!=null){
            return obj.get(field).toString().replace(".0","");
        }
        return "";
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        //如果缓存convertView为空，则创建一个新的View作为缓存
        if (convertView == null) {
            holder = new HolderView();
            //根据自定义的Item布局加载布局
            convertView = mInflater.inflate(R.layout.my_make_line, null);

            holder.arImg[0] = (ImageView)convertView.findViewById(R.id.url1);
            holder.arImg[1] = (ImageView)convertView.findViewById(R.id.url2);
            holder.arImg[2] = (ImageView)convertView.findViewById(R.id.url3);
            holder.arImg[3] = (ImageView)convertView.findViewById(R.id.url4);
            holder.arbtn[0] = (TextView)convertView.findViewById(R.id.type1);
            holder.arbtn[1] = (TextView)convertView.findViewById(R.id.type2);
            holder.arbtn[2] = (TextView)convertView.findViewById(R.id.type3);
            holder.arbtn[3] = (TextView)convertView.findViewById(R.id.type4);
            holder.arTxt[0] = (TextView)convertView.findViewById(R.id.name1);
            holder.arTxt[1] = (TextView)convertView.findViewById(R.id.name2);
            holder.arTxt[2] = (TextView)convertView.findViewById(R.id.name3);
            holder.arTxt[3] = (TextView)convertView.findViewById(R.id.name4);
            holder.arBg[0] = (LinearLayout)convertView.findViewById(R.id.bg1);
            holder.arBg[1] = (LinearLayout)convertView.findViewById(R.id.bg2);
            holder.arBg[2] = (LinearLayout)convertView.findViewById(R.id.bg3);
            holder.arBg[3] = (LinearLayout)convertView.findViewById(R.id.bg4);
            holder.grade = (TextView)convertView.findViewById(R.id.grade);

            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);

        }else{
            holder = (HolderView) convertView.getTag();
        }

        // 每次绑定都重设，复用的View才会回调当前的position
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCallbackListener must run before any row is tapped, because this call has no
                // null check.
                mCallbackListener.callBack(position, v);
            }
        });

        final LinkedTreeMap obj =(LinkedTreeMap) LstData.get(position);

        holder.grade.setText(getv(obj,"lv_grade"));

        // lvList may hold at most four levels, since a fifth would index past the four-slot holder
        // arrays.
        final List lst = (ArrayList) obj.get("lvList");
        // Slots past the row's levels are hidden, so a recycled row shows none of its old levels.
        for (int i=0;i<4;i++) holder.arBg[i].setVisibility(i<lst.size()?View.VISIBLE:View.INVISIBLE);
        for (int i=0;i<lst.size();i++){
            LinkedTreeMap level = (LinkedTreeMap) lst.get(i);

            GlideUtil.setPic(net.ImgUrl+getv(level,"url"),holder.arImg[i]);
            // Ids go through getv so both sides compare as text: with PLvId "2", a level id parsed
            // as 2.0 becomes "2" and gets the orange pill with white text. Every other slot gets
            // no background and grey text, which also clears a highlight left on a recycled row.
            if (getv(level,"id").equals(PLvId)){
                holder.arbtn[i].setBackground(net.getRadius(30,"#EAB15B"));
                holder.arbtn[i].setTextColor(Color.parseColor("#ffffff"));
            }
            else {holder.arbtn[i].setBackground(null);holder.arbtn[i].setTextColor(Color.parseColor("#5E5E5E"));}
            holder.arTxt[i].setText(getv(level,"name"));

            // The tag carries the slot index into the click handler, which sends it as the cur
            // extra, e.g. "2" for the third tile.
            holder.arBg[i].setTag(i);
            holder.arBg[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context c  =  view.getContext();
                    Intent intent = new Intent(c,
                            myInMemo.class);
                    // obj is the whole row map, not the tapped level, so myInMemo gets all levels
                    // plus cur to pick one; the row's grade field must be present, or toString
                    // throws.
                    intent.putExtra("objinfo", obj);
                    intent.putExtra("cur", view.getTag().toString());
                    intent.putExtra("Grade", obj.get("grade").toString());
                    Log.i("【HTTP】",intent.toString());
                    // REORDER_TO_FRONT brings an already running myInMemo to the front instead of
                    // starting a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    c.startActivity(intent);

                }});
        }

        return convertView;
    }

    /**
     * Slot i of arBg, arbtn, arTxt and arImg together form the tile for lvList entry i.
     */
    public final class HolderView {
        public LinearLayout[] arBg = new LinearLayout[4];
        public TextView[] arbtn = new TextView[4];
        public TextView[] arTxt = new TextView[4];
        public ImageView[] arImg = new ImageView[4];
        public TextView grade;
    }

}
