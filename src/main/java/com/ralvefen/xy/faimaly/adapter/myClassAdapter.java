/*
 * Binds Gson-parsed course maps to course cards in a ListView, reusing rows through HolderView.
 * The subject button is coloured by keyType, and the online and offline markers are switched by
 * currType. The progress text depends on the ptype string fixed at construction. Taps on the whole
 * card and on the kcrl image go to the CallbackListener with the row position.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class myClassAdapter  extends BaseAdapter{

	private LayoutInflater mInflater;
	private List LstData;
	private Context mContext;
	private CallbackListener mCallbackListener;
	/**
	 * getView calls equals on this, so it must not be null.
	 */
	private String ptype;
	public myClassAdapter(List mdataList, Context context,String type){
		this.LstData = mdataList;
		mInflater = LayoutInflater.from(context);
		mContext=context;
		ptype=type;
	}

	public void setCallbackListener(CallbackListener callbackListener){
		mCallbackListener = callbackListener;
	}
	public int getCount() {
		return LstData.size();
	}

	public Object getItem(int position) {
		return LstData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Visible rows are rebound from the list passed to the constructor; changes must be made to
	 * that list in place.
	 */
	public void refresh(List<beanClassRec> mdataList) {
		notifyDataSetChanged();
	}
	
	/**
	 * Returns "" for a missing key; numbers keep Gson's ".0" suffix, so callers strip it where
	 * they show or parse them.
	 */
	private String getv(LinkedTreeMap obj,String field){
		if(obj.get(field)!=null)
			return obj.get(field).toString();
		else
			return "";
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if(convertView==null){
			holder=new HolderView();

			convertView=mInflater.inflate(R.layout.myclass, null);
			holder.kcrl=(ImageView)  convertView.findViewById(R.id.kcrl);
			holder.kcimg=(ImageView)  convertView.findViewById(R.id.kcimg);
			holder.subject=(Button)  convertView.findViewById(R.id.subject);
			holder.ym=(TextView) convertView.findViewById(R.id.ym);
			holder.stypee=(TextView) convertView.findViewById(R.id.stypee);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.se=(TextView) convertView.findViewById(R.id.se);

			convertView.setTag(holder);
		}else{
			holder=(HolderView)convertView.getTag();
		}

		final LinkedTreeMap obj =(LinkedTreeMap)LstData.get(position);
		holder.subject.setText(getv(obj,"subject"));
		holder.name.setText(getv(obj,"name"));

		String color="";
		// keyType "1" picks #E6667D, "2" picks #66CEFF, and anything else, a missing key included,
		// picks #f0b225. The same colour is passed twice to net.getRadius for the button
		// background.
		String s=getv(obj,"keyType").replace(".0","");
		if(s.equals("1"))
		{
			color="#E6667D";
		}
		else if(s.equals("2"))
		{
			color="#66CEFF";
		}
		else
		{
			color="#f0b225";
		}
		holder.subject.setBackground(net.getRadius(15,color,color));

		//currType	线上1  线下 2
		if(getv(obj,"currType").equals("1"))
		{
			// Online courses hide the kcrl image and show the online marker; offline ones do the
			// reverse, so a recycled row never shows both.
			convertView.findViewById(R.id.kcrl).setVisibility(View.GONE);
			convertView.findViewById(R.id.online).setVisibility(View.VISIBLE);
		}
		else
		{
			convertView.findViewById(R.id.online).setVisibility(View.GONE);
			convertView.findViewById(R.id.kcrl).setVisibility(View.VISIBLE);
		}
		if(ptype.equals("1"))
		{
			holder.stypee.setText("课程进度：");
			if(getv(obj,"currType").equals("1")) {
				// Online progress counts lessons taken: pitchNumber 5.0 and classHour 20.0 read as
				// 5 taken out of 20.
				holder.ym.setText("已上" + getv(obj, "pitchNumber").replace(".0", "") + "节");
				holder.se.setText("共计" + getv(obj, "classHour").replace(".0", "") + "节");
			}
			else
			{
				// Offline progress shows lessons left: classHour 20.0 minus pitchNumber 5.0 gives
				// 15. Both fields must be present and whole numbers, or Integer.valueOf throws
				// NumberFormatException.
				holder.ym.setText("还剩" + (Integer.valueOf(getv(obj, "classHour").replace(".0", "")) - Integer.valueOf(getv(obj, "pitchNumber").replace(".0", ""))) + "节");
				holder.se.setText("共计" + getv(obj, "classHour").replace(".0", "") + "节");
			}
		}
		else
		{
			holder.stypee.setText("课程学期：");
			holder.ym.setText("3个月零6天");
			holder.se.setText("共计" + getv(obj, "classHour").replace(".0", "") + "节");
		}
		// allbg is looked up on each bind rather than cached; the listener tells a card tap from a
		// kcrl tap by the view it receives.
		convertView.findViewById(R.id.allbg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbackListener.callBack(position, v);
			}
		});

		holder.kcrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbackListener.callBack(position, v);
			}
		});
		// The course image path gets net.ImgUrl in front of it before loading.
		GlideUtil.setPicCenter(net.ImgUrl+getv(obj,"curriculumImg"), holder.kcimg,0);

		return convertView;
	}
	
	public final class HolderView{
		public TextView se,ym,stypee,name;
		public ImageView kcrl,kcimg;
		public Button subject;
	}
}
