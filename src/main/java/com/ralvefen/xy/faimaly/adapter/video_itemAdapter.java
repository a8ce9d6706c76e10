/*
 * Binds a list of Gson LinkedTreeMap records to rows of one inflated layout that holds four
 * panels, and shows exactly one panel per row. The "showType" field picks the panel: empty gives
 * the organisation panel, "1" the viderpro1a panel, "3" the viderpro2b panel, and any other value
 * the viderpro3c panel. getView caches the child views in a HolderView stored as the row's tag,
 * and it resets visibility on every bind because rows are recycled. getv and milechg turn raw map
 * values into display text. Tapping a row opens org_2 for organisations or train_online for
 * courses, passing the record's id.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.faimaly.classes.train_online;
import com.ralvefen.xy.faimaly.registlogin.org_2;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class video_itemAdapter extends BaseAdapter {

    /**
     * Held by reference: getCount, getItem, getView and the click handler all index into this
     * list, so each entry must be a LinkedTreeMap.
     */
    private List dataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private CallbackListener mCallbackListener;
    /**
     * 2.67dp in pixels, used as padding and margin around each organisation tag.
     */
    private int smallPadding;
    private int mediumPadding;

     public video_itemAdapter(List mdataList, Context context) {
        dataList = mdataList;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        smallPadding = net.dp2px(context, 2.67F);
        mediumPadding = net.dp2px(mContext, 3.33F);
    }

    public void setCallbackListener(CallbackListener callbackListener) {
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
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Only calls notifyDataSetChanged; rows are rebuilt from the list given to the constructor, so
     * new data has to be placed in that list first.
     */
    public void refresh(List<beanClassRec> mdataList) {
        notifyDataSetChanged();
    }


    /**
     * View cache for one row. Fields ending in 1 or 1a belong to the showType "1" panel, 2 or 2b
     * to the "3" panel, 3 or 3c to the fallback panel, and org to the organisation panel.
     */
    public final class HolderView{

        LinearLayout viderpro1a;
        RelativeLayout viderpro2b;

        LinearLayout viderpro3c;
        RelativeLayout viderproorg;

        LinearLayout tag_des;
        TextView subject1;
        TextView subject2;
        TextView subject3;
        Button hut1;
        Button hut2;
        Button hut3;

        TextView name1;
        TextView name2;
        TextView name3;
        TextView classHour1;
        TextView classHour2;
        TextView studies1;
        TextView studies2;
        TextView studies3;
        TextView teacher;
        TextView distance1;
        TextView distance2;

        TextView discountPrice1;
        TextView discountPrice2;
        TextView discountPrice3;
        TextView grades1;
        TextView grades2;
        TextView subjectorg;
        TextView distanceorg;
        TextView nameorg;

        TextView hot;
        ImageView imgorg;
        ImageView teacherHeadimg;

        ImageView img2b;
        ImageView img3c;

        TextView price1;
        TextView price2;
        TextView price3;
        TextView discountPrice1x;
        TextView discountPrice2x;
        TextView discountPrice3x;
        TextView price1x;
        TextView price2x;
        TextView price3x;
    }

    /**
     * Returns "" for a missing key, so callers can compare and concatenate without null checks;
     * numeric values come back in Gson's double form, for example "12.0".
     */
    private String getv(LinkedTreeMap item,String field) {
        Object value = item.get(field)==null?"":  item.get(field);
        if(value==null) return "";
        return value.toString();
    }


    /**
     * Empty input counts as 0. Metres above 1000 are divided by 1000 with integer division and
     * labelled 公里, so "3500" gives "距离3公里". Values of 1000 and below keep their value with 米, so
     * "350" gives "距离350米".
     */
    private String milechg(String dist){
        if(dist.equals(""))dist="0";
        // A decimal such as "350.6" is truncated to 350, and text that is not a number makes
        // Double.valueOf throw NumberFormatException.
        int idist=Double.valueOf(dist.equals("")?"0":dist).intValue();
        if(idist>1000){
            // Integer division truncates, so 1999 metres shows as 1公里.
            dist=String.valueOf(idist/1000);
            dist="距离"+dist+"公里";
        }else{
            dist="距离"+idist+"米";
        }
       return dist;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        HolderView holder = null;
        // A new row is inflated and its views are looked up once; a recycled row reuses the
        // HolderView stored in its tag.
        if (convertView == null) {


            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.video_item, null);

            holder.viderpro1a= (LinearLayout) convertView.findViewById(R.id.viderpro1a);
            holder.viderpro2b= (RelativeLayout) convertView.findViewById(R.id.viderpro2b);
            holder.viderpro3c= (LinearLayout) convertView.findViewById(R.id.viderpro3c);
            holder.tag_des=(LinearLayout) convertView.findViewById(R.id.tag_des);
            holder.subject1= (TextView) convertView.findViewById(R.id.subject1);
            holder.subject2= (TextView) convertView.findViewById(R.id.subject2);
            holder.subject3= (TextView) convertView.findViewById(R.id.subject3);

            holder.hut1= (Button) convertView.findViewById(R.id.hut1);
            holder.hut2= (Button) convertView.findViewById(R.id.hut2);
            holder.hut3= (Button) convertView.findViewById(R.id.hut3);


            holder.name1 = (TextView) convertView.findViewById(R.id.name1);
            holder.name2 = (TextView) convertView.findViewById(R.id.name2);
            holder.name3 = (TextView) convertView.findViewById(R.id.name3);

            holder.classHour1 = (TextView) convertView.findViewById(R.id.classHour1);
            holder.classHour2 = (TextView) convertView.findViewById(R.id.classHour2);

            holder.studies1 = (TextView) convertView.findViewById(R.id.studies1);
            holder.studies2 = (TextView) convertView.findViewById(R.id.studies2);
            holder.studies3 = (TextView) convertView.findViewById(R.id.studies3);

            holder.teacher=(TextView) convertView.findViewById(R.id.teacher);

            holder.discountPrice1=(TextView) convertView.findViewById(R.id.discountPrice1);
            holder.discountPrice2=(TextView) convertView.findViewById(R.id.discountPrice2);
            holder.discountPrice3=(TextView) convertView.findViewById(R.id.discountPrice3);

            holder.price1=(TextView) convertView.findViewById(R.id.price1);
            holder.price2=(TextView) convertView.findViewById(R.id.price2);
            holder.price3=(TextView) convertView.findViewById(R.id.price3);

            holder.discountPrice1x=(TextView) convertView.findViewById(R.id.discountPrice1x);
            holder.discountPrice2x=(TextView) convertView.findViewById(R.id.discountPrice2x);
            holder.discountPrice3x=(TextView) convertView.findViewById(R.id.discountPrice3x);

            holder.price1x=(TextView) convertView.findViewById(R.id.price1x);
            holder.price2x=(TextView) convertView.findViewById(R.id.price2x);
            holder.price3x=(TextView) convertView.findViewById(R.id.price3x);


            holder.distance1=(TextView) convertView.findViewById(R.id.distance1);
            holder.distance2=(TextView) convertView.findViewById(R.id.distance2);
            holder.grades1=(TextView) convertView.findViewById(R.id.grade10);
            holder.grades2=(TextView) convertView.findViewById(R.id.grades2);

            holder.subjectorg=(TextView) convertView.findViewById(R.id.subjectorg);
            holder.distanceorg=(TextView) convertView.findViewById(R.id.distanceorg);
            holder.nameorg=(TextView) convertView.findViewById(R.id.nameorg);
            holder.hot=(TextView) convertView.findViewById(R.id.hot);

            holder.viderproorg=(RelativeLayout) convertView.findViewById(R.id.viderproorg);
            // Hidden at creation; each bind then sets the visibility of all four panels again for
            // the current record.
            holder.viderproorg.setVisibility(View.GONE);


            holder.imgorg= (ImageView) convertView.findViewById(R.id.imgorg);
            holder.teacherHeadimg= (ImageView) convertView.findViewById(R.id.teacherHeadimg);
            holder.img2b= (ImageView) convertView.findViewById(R.id.img2b);
            holder.img3c= (ImageView) convertView.findViewById(R.id.img3c);



            // Stores the holder so the next recycled use of this view can skip every findViewById.
            convertView.setTag(holder);


        } else {
            holder = (HolderView) convertView.getTag();
        }

        // registered on every bind so a recycled row opens its current item
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Context context = view.getContext();

               // Read when the tap happens, using the position captured for this bind.
               LinkedTreeMap objClass = (LinkedTreeMap) dataList.get(position);
                String showType=getv(objClass,"showType");
                Class clsp;

                // Empty showType marks an organisation record and opens org_2 with liaisonId; a
                // course opens train_online with curriculumId and stype "pro".
                if(showType.equals("")){
                    clsp= org_2.class;
                }else{
                    clsp= train_online.class;
                }
                Intent intent = new Intent(context,clsp);
                if(showType.equals("")){
                    intent.putExtra("liaisonId",objClass.get("id").toString());
                }else{
                    intent.putExtra("curriculumId",objClass.get("id").toString());
                    intent.putExtra("stype","pro");
                }
                // An existing instance of the target activity is brought to the front instead of a
                // new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                context.startActivity(intent);


            }
        });

        LinkedTreeMap obj= (LinkedTreeMap) dataList.get(position);
        String showType=getv(obj,"showType");
        String payType=getv(obj,"payType");
        // Strips Gson's ".0" so that 2.0 becomes "2" for the label lookup.
        payType=payType.replace(".0","");

        String isFree=getv(obj,"isFree");
        isFree=isFree.replace(".0","");

        // A free flag of "1" overrides payType. payType 1 to 3 map to 公益, 会员 and VIP, 4 maps to an
        // empty label, and any other value, including a missing one, shows VIP.
        if(isFree.equals("1")){
            payType="限免";
        }
        else if(payType.equals("1")){payType="公益";}
        else if(payType.equals("2")){payType="会员";}
        else if(payType.equals("3")){payType="VIP";}
        else if(payType.equals("4")){payType="";}
        else{payType="VIP";}
        // Badge drawable for the label; it stays 0 when the label is empty.
        int iHut=0;
        if(payType.equals("限免")){
            iHut=R.drawable.d1t;
        }
        else if(payType.equals("公益")){
            iHut=R.drawable.d2t;
        }else if(payType.equals("会员")){
            iHut=R.drawable.d3t;
        }else if(payType.equals("VIP")){
            iHut=R.drawable.d4t;
        }

        // colorType 1 to 4 pick the keyword colour; any other value keeps green #42ce1c. The same
        // colour styles the organisation tags.
        String colorType=getv(obj,"colorType");
        String scolor="#42ce1c";
        if(colorType.equals("1")){
            scolor="#c659f4";
        }else  if(colorType.equals("2")){
            scolor="#6acaff";
        }else   if(colorType.equals("3")){
            scolor="#e6667d";
        }else if(colorType.equals("4")){
            scolor="#f0b225";
        }

        // Rounded drawable in the keyword colour, shared as the keyword badge background by all
        // three course panels.
        GradientDrawable draw=net.getRadius(15,scolor);

        // Splits the price at the decimal point and keeps the dot on the integer part: "39.9"
        // gives "39." for the integer view and "9" for the fraction view; without a dot the fraction
        // is "0".
        String[] ard=getv(obj,"discountPrice").split("\\.");
        ard[0]=ard[0]+".";
        String[] arp=getv(obj,"price").split("\\.");
        arp[0]=arp[0]+".";


        // Organisation rows hide the three course panels and return early, so none of the course
        // code below runs for them.
        if(showType.equals("")){

            holder.viderpro1a.setVisibility(View.GONE);
            holder.viderpro3c.setVisibility(View.GONE);
            holder.viderpro2b.setVisibility(View.GONE);

            holder.viderproorg.setVisibility(View.VISIBLE);
            // The logo path is appended to net.ImgUrl to form the image address.
            GlideUtil.setCornerPic(net.ImgUrl+getv(obj,"logo"),holder.imgorg,15F);
            holder.imgorg.setBackground( net.getRadiusBorder(5,"#cccccc"));
            holder.hot.setText(getv(obj,"heat"));

            holder.nameorg.setText(getv(obj,"name"));
            holder.subjectorg.setText(getv(obj,"project"));
            holder.distanceorg.setText(milechg(getv(obj,"distance")));

            // Tags are comma separated; an empty "tags" value splits into one empty string, so no
            // tag views are added.
            String tag=getv(obj,"tags");
            String[] artags=tag.split(",");
            LinearLayout.LayoutParams p ;
            TextView textView ;
            // A recycled row still holds the previous record's tag views, so they are cleared
            // before new ones are added.
            holder.tag_des.removeAllViews();

            for (int i=0;i<artags.length;i++){
                // Ends the bind at the first empty tag, so "a,,b" shows only "a".
                if(artags[i].equals("")){return convertView;}
                textView = new TextView(convertView.getContext());
                // Horizontal padding is in dp-based pixels, while the vertical values 3 and 5 are
                // raw pixels.
                textView.setPadding(smallPadding, 3, smallPadding, 5);
                 p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setMargins(smallPadding, 0, smallPadding, smallPadding);
                textView.setLayoutParams(p);
                textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                textView.setText(artags[i]);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                textView.setTextColor(Color.parseColor(scolor));
                // Each tag gets a border in the keyword colour with a 4dp corner radius.
                textView.setBackground( net.getRadiusBorder(net.dp2px(mContext,4),scolor));
                holder.tag_des.addView(textView);

            }
            return convertView;
        }
        // Course rows must hide the organisation panel, which a recycled view may still be
        // showing.
        holder.viderproorg.setVisibility(View.GONE);
        if(showType.equals("1")){
            holder.viderpro2b.setVisibility(View.GONE);
            holder.viderpro3c.setVisibility(View.GONE);
            // The empty label from payType 4 hides the badge rather than showing blank text.
            if(payType.equals("")){
                holder.hut1.setVisibility(View.GONE);
            }else{
                holder.hut1.setVisibility(View.VISIBLE);
                holder.hut1.setText(payType);
            }
            // For an empty label iHut is 0, and setBackgroundResource(0) removes the background.
            holder.hut1.setBackgroundResource(iHut);

            holder.viderpro1a.setVisibility(View.VISIBLE);

            holder.subject1.setText(getv(obj,"keyword"));
            holder.subject1.setBackground( draw);
            holder.name1.setText(getv(obj,"name"));

            // classHour 12.0 and avgLong 45.0 produce "共计12节课，每节课约45分钟".
            String lsc="共计"+getv(obj,"classHour").replace(".0","")+"节课，每节课约"+getv(obj,"avgLong").replace(".0","")+"分钟";
            holder.classHour1.setText(lsc);
            holder.distance1.setText(milechg(getv(obj,"distance")));
            holder.studies1.setText(getv(obj,"studies").replace(".0","")+"人学习");
            GlideUtil.setCirclePic(net.ImgUrl+getv(obj,"teacherHeadimg"),holder.teacherHeadimg);
           holder.teacher.setText(getv(obj,"teacher"));


            // The discounted price uses the integer part with its dot and the fraction part;
            // "39.9" gives "39." and "9", and "40" gives "40." and "0".
            holder.discountPrice1.setText(ard[0]);
            holder.discountPrice1x.setText(ard.length>1?ard[1]:"0");
            holder.price1x.setText(arp.length>1?arp[1]:"0");

            holder.price1.setText(arp[0]);
            // The original price is drawn struck through on both of its parts, so it reads as the
            // price before discount.
            holder.price1.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price1x.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            holder.grades1.setText(getv(obj, "grades"));


        }else if(showType.equals("3")){
            holder.viderpro1a.setVisibility(View.GONE);
            holder.viderpro3c.setVisibility(View.GONE);

            if(payType.equals("")){
                holder.hut2.setVisibility(View.GONE);
            }else{
                holder.hut2.setVisibility(View.VISIBLE);
                holder.hut2.setText(payType);
            }
            holder.hut2.setBackgroundResource(iHut);

            holder.viderpro2b.setVisibility(View.VISIBLE);
            holder.subject2.setText(getv(obj,"keyword"));
            holder.subject2.setBackground( draw);
            holder.name2.setText(getv(obj,"name"));
            String lsc="共计"+getv(obj,"classHour").replace(".0","")+"节课，每节课约"+getv(obj,"avgLong").replace(".0","")+"分钟";
            holder.classHour2.setText(lsc);

            holder.distance2.setText(milechg(getv(obj,"distance")));
            holder.studies2.setText(getv(obj,"studies").replace(".0","")+"人学习");
            GlideUtil.setCornerPic(net.ImgUrl+getv(obj,"curriculumImg"),holder.img2b,15F);
            // The rounded grey border is set as the view background, behind the rounded image.
            holder.img2b.setBackground(net.getRadiusBorder(15,"#cccccc"));
            holder.grades2.setText("适合"+getv(obj, "grades"));
            holder.discountPrice2.setText(ard[0]);
            holder.discountPrice2x.setText(ard.length>1?ard[1]:"0");
            holder.price2x.setText(arp.length>1?arp[1]:"0");
            holder.price2.setText(arp[0]);
            holder.price2.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price2x.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.viderpro1a.setVisibility(View.GONE);
            holder.viderpro2b.setVisibility(View.GONE);
            if(payType.equals("")){
                holder.hut3.setVisibility(View.GONE);
            }else{
                holder.hut3.setVisibility(View.VISIBLE);
                holder.hut3.setText(payType);
            }
            holder.hut3.setBackgroundResource(iHut);

            holder.subject3.setBackground( draw);
            holder.viderpro3c.setVisibility(View.VISIBLE);
            holder.subject3.setText(getv(obj,"keyword"));

            holder.name3.setText(getv(obj,"name"));
            holder.studies3.setText(getv(obj,"studies").replace(".0","")+"人学习");
            // The course image uses the same rounded loading as the "3" panel but gets no border.
            GlideUtil.setCornerPic(net.ImgUrl+getv(obj,"curriculumImg"),holder.img3c,15F);
            holder.discountPrice3.setText(ard[0]);
            holder.discountPrice3x.setText(ard.length>1?ard[1]:"0");
            holder.price3x.setText(arp.length>1?arp[1]:"0");
            holder.price3.setText(arp[0]);
            holder.price3.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price3x.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);

        }




        return convertView;



    }


}
