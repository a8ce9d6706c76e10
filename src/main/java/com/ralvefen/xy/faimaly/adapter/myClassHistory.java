/*
 * Binds Gson-parsed lesson maps to a history list, reusing rows through HolderView. Each row shows
 * the file name and a time range that net.toDataDay builds from stime and etime. The courseware
 * button kj is shown only when fileUrl is non-empty. Tapping that button reports the row position
 * and view to the CallbackListener.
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

public class myClassHistory  extends BaseAdapter{

	private LayoutInflater mInflater;
	private List dataList;
	private Context mContext;
	private CallbackListener mCallbackListener;
	public myClassHistory(List mdataList, Context context){
		this.dataList = mdataList;
		mInflater = LayoutInflater.from(context);
		mContext=context;
	}

	public void setCallbackListener(CallbackListener callbackListener){
		mCallbackListener = callbackListener;
	}
	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void refresh(List<beanClassRec> mdataList) {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if(convertView==null){
			holder=new HolderView();
			
			convertView=mInflater.inflate(R.layout.myclasshistory, null);
			holder.fileName=(TextView)  convertView.findViewById(R.id.fileName);
			holder.stime=(TextView)  convertView.findViewById(R.id.stime);
			holder.kj=(TextView)  convertView.findViewById(R.id.kj);
			if(position==dataList.size()-1)
			{
				convertView.findViewById(R.id.vline).setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		}else{
			holder=(HolderView)convertView.getTag();
		}
		// The handler is set again on every bind so a recycled row reports its current position;
		// onClick calls the listener directly, so it must be set first.
		holder.kj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbackListener.callBack(position, v);
			}
		});
		final LinkedTreeMap obj =(LinkedTreeMap)dataList.get(position);
		//没有文件课件，隐藏下课程课件
		if(obj.get("fileUrl")==null||obj.get("fileUrl").toString().equals(""))
			{
			holder.kj.setVisibility(View.GONE);
			}
			else holder.kj.setVisibility(View.VISIBLE);
			// fileName, stime and etime are read without a null guard, so each row map must
			// contain them.
			holder.fileName.setText(obj.get("fileName").toString());

		// The start shows date, weekday and time, and the end shows time only, joined by "-".
		holder.stime.setText(net.toDataDay(obj.get("stime").toString(),"MM月dd日 E HH:mm")+"-"+net.toDataDay(obj.get("etime").toString(),"HH:mm"));
		return convertView;
	}
	
	public final class HolderView{
		public TextView stime,fileName,kj;
	}
}
