/*
 * Binds a list of Gson-parsed maps to chat-style message rows in a ListView, one row per map.
 * getView reuses a recycled row through its HolderView and reads each field as text through getv.
 * It then resets the content, audio and image views and shows one of them according to the numeric
 * type. Every tappable part reports the row position and the tapped view to a single
 * CallbackListener, which must be set before any tap.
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

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.TimeCountUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class messageAdapter  extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * Holds raw elements; getView casts each one to LinkedTreeMap, so every element must be a Gson
	 * object map.
	 */
	private List dataList;
	private Context mContext;
	/**
	 * Every click handler below calls this without a null check, so setCallbackListener has to run
	 * before the first tap.
	 */
	private CallbackListener mCallbackListener;
	public messageAdapter(List mdataList, Context context){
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Visible rows are rebound from the list passed to the constructor, so callers change that
	 * same list in place before calling this.
	 */
	public void refresh(List<beanClassRec> mdataList) {
		notifyDataSetChanged();
	}

	/**
	 * A missing key comes back as an empty string, so setText never receives null; present values
	 * go through toString, so a Gson number such as 3 arrives as "3.0".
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
		// A new row is inflated and its child views are looked up once; recycled rows get them
		// back from the tag, which saves findViewById on every scroll.
		if(convertView==null){
			holder=new HolderView();

			convertView=mInflater.inflate(R.layout.message, null);
			holder.soundLength=(TextView) convertView.findViewById(R.id.soundLength);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.replay=(TextView) convertView.findViewById(R.id.replay);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.ClssHour=(TextView) convertView.findViewById(R.id.ClssHour);
			holder.audio=(LinearLayout) convertView.findViewById(R.id.audio);
			holder.delimg= convertView.findViewById(R.id.delimg);

			holder.headimg=(ImageView)  convertView.findViewById(R.id.headimg);
			holder.img=(ImageView)  convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		}else{
			holder=(HolderView)convertView.getTag();
		}

		final LinkedTreeMap obj =(LinkedTreeMap)dataList.get(position);

		holder.name.setText(getv(obj,"name"));
		holder.ClssHour.setText(TimeCountUtil.format(getv(obj,"ctime")));
		// The reply view is shown unless teacherId is exactly the string "0"; a missing key gives
		// "" and so shows it.
		holder.replay.setVisibility(!getv(obj,"teacherId").equals("0")?View.VISIBLE:View.GONE);
		GlideUtil.setCirclePic(net.ImgUrl+getv(obj,"headImg"),holder.headimg);
		//1.文本 2.音频 3.图片 4.文本加分享链接
		holder.content.setVisibility(View.VISIBLE);
		// Rows are recycled, so the three views are reset to the text-only state first; without
		// this a row that last held audio or an image would keep it visible.
		holder.audio.setVisibility(View.GONE);
		holder.img.setVisibility(View.GONE);
		// The ".0" is stripped because Gson hands numbers back as doubles: 2.0 becomes "2" and
		// selects the audio case. A missing type gives "", which Integer.valueOf rejects with
		// NumberFormatException, so every row must carry a type.
		switch(Integer.valueOf(getv(obj,"type").replace(".0",""))){
			case 1:
				holder.content.setText(getv(obj,"content"));
				holder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbackListener.callBack(position, v);
					}
				});
				break;
			case 2:
				holder.content.setVisibility(View.GONE);
				holder.audio.setVisibility(View.VISIBLE);
				holder.soundLength.setText(getv(obj,"soundLength")+"“");
				holder.audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbackListener.callBack(position, v);
					}
				});
				break;
			case 3:
				holder.content.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				// Image rows keep the picture path in content, and net.ImgUrl is put in front of
				// it to form the full address.
				GlideUtil.setPic(net.ImgUrl+getv(obj,"content"), holder.img);
				break;
			case 4:
				holder.content.setText(getv(obj,"title"));
				holder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbackListener.callBack(position, v);
					}
				});
				break;
			case 5:
				// Type 5 and 6 text is HTML markup, turned into styled text by Html.fromHtml
				// before display.
				holder.content.setText(Html.fromHtml(getv(obj,"content")));
				holder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbackListener.callBack(position, v);
					}
				});
				break;
			case 6:
				holder.content.setText(Html.fromHtml(getv(obj,"title")));
				holder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbackListener.callBack(position, v);
					}
				});
				break;
			default:
				holder.audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallbackListener.callBack(position, v);
					}
				});
				break;
		}
		// Reply and delete taps share the callback used by the content taps; the listener tells
		// them apart by the view it receives.
		holder.replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbackListener.callBack(position, v);
			}
		});
		holder.delimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbackListener.callBack(position, v);
			}
		});

		return convertView;
	}

	public final class HolderView{
		/**
		 * Filled once per inflated row and stored as that row's tag.
		 */
		TextView soundLength,content,replay,name,ClssHour;ImageView headimg;ImageView delimg,img;
		LinearLayout audio;
	}
}
