/*
 * Supplies rows for a list of image-picker ImageItem objects to a ListView. Each new row is
 * inflated from my_make_photo, and its child views are looked up once into a HolderView kept as
 * the row's tag, so recycled rows skip the lookups.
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
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

public class myMakePhotoAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The constructor takes a raw List, so the caller must pass ImageItem elements or the read in
	 * getView fails with ClassCastException.
	 */
	private List<ImageItem> LstData;
	private Context mContext;
	private CallbackListener mCallbackListener;
	private String ptype;
	/**
	 * The context is used only to obtain the inflater; type is kept in ptype.
	 */
	public myMakePhotoAdapter(List mdataList, Context context,String type){
		this.LstData = mdataList;
		mInflater = LayoutInflater.from(context);
		mContext=context;
		ptype=type;
	}

	public void setCallbackListener(CallbackListener callbackListener){
		mCallbackListener = callbackListener;
	}
	/**
	 * The number of rows the view shows comes straight from the list size.
	 */
	public int getCount() {
		return LstData.size();
	}

	public Object getItem(int position) {
		return LstData.get(position);
	}

	public long getItemId(int position) {
		// The position is reused as the item id.
		return position;
	}

	/**
	 * Visible rows are rebound from the list held since construction.
	 */
	public void refresh(List<beanClassRec> mdataList) {
		notifyDataSetChanged();
	}
	
	private String getv(LinkedTreeMap obj,String field){
		if(obj.get(field)!=null)
			return obj.get(field).toString();
		else
			return "";
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows take the
		// holder back from their tag.
		if(convertView==null){
			holder=new HolderView();
			
			convertView=mInflater.inflate(R.layout.my_make_photo, null);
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
		// The element is cast to ImageItem here, so a wrong element type fails on this line.
		ImageItem obj =LstData.get(position);

		return convertView;
	}
	
	public final class HolderView{
		public TextView se,ym,stypee,name;
		public ImageView kcrl,kcimg;
		public Button subject;
	}
}
