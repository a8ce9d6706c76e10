/*
 * Binds Gson-parsed level maps to medal cards. Each row shows a level name, a medal count,
 * progress to the next level, up to three stars, and a grid of medals built in code three to a
 * row. The template views lineModle, lineModle1, imgmodel and txtmodel only lend their layout
 * params to the views created at run time. Tapping a medal opens myacuMemo with the level name and
 * that medal's map.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.beanClassRec;
import com.ralvefen.xy.faimaly.my.myacuMemo;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class my_make_aucAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List LstData;
	private Context mContext;
	private CallbackListener mCallbackListener;
	private String ptype;
	public my_make_aucAdapter(List mdataList, Context context, String type){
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

	public void refresh(List<beanClassRec> mdataList) {
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike the other adapters, ".0" is stripped here, so Gson doubles read as whole numbers:
	 * 12.0 becomes "12". A missing key gives "".
	 */
	private String getv(LinkedTreeMap obj,String field){
		if(obj.get(field)!=null)
			return obj.get(field).toString().replace(".0","");
		else
			return "";
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if(convertView==null){
			holder=new HolderView();
			
			convertView=mInflater.inflate(R.layout.my_make_auc, null);
			holder.nextLvMedalCount=(TextView) convertView.findViewById(R.id.nextLvMedalCount);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.medalCount=(TextView) convertView.findViewById(R.id.medalCount);
			holder.txtmodel=(TextView) convertView.findViewById(R.id.txtmodel);

			holder.lineRight=(LinearLayout) convertView.findViewById(R.id.lineright);
			holder.lineModle=(LinearLayout) convertView.findViewById(R.id.lineModle);
			holder.lineModle1=(LinearLayout) convertView.findViewById(R.id.lineModle1);

			holder.arImg[0]=convertView.findViewById(R.id.star1);
			holder.arImg[1]=convertView.findViewById(R.id.star2);
			holder.arImg[2]=convertView.findViewById(R.id.star3);
			holder.imgmodel=convertView.findViewById(R.id.imgmodel);

			convertView.setTag(holder);
		}else{
			holder=(HolderView)convertView.getTag();
		}
		final LinkedTreeMap obj =(LinkedTreeMap)LstData.get(position);
		holder.name.setText(getv(obj,"name"));
		String s=getv(obj,"nextLvMedalCount");
		//nextLvMedalCount	Number	下一级别还差多少枚勋章
		holder.nextLvMedalCount.setText(s.indexOf("-")>-1?"你已符合基础勋章的升级条件":"下次升级还差"+s+"枚");
		holder.medalCount.setText(getv(obj,"medalCount"));

		//	stars	Number	星级
		int istar=Integer.valueOf(getv(obj,"stars").replace(".0",""));
		// All stars are hidden first because rows are recycled; then stars up to istar are shown,
		// capped at three. With 5 stars three show, and with 0 none show.
		for (ImageView star:holder.arImg) star.setVisibility(View.GONE);
		for (int i=0;i<istar;i++)
		{
			if(i<=2)
			{
				holder.arImg[i].setVisibility(View.VISIBLE);
			}
		}

		// medalList must be present, since its size is read without a null check.
		List lst =(ArrayList) obj.get("medalList");
		// Clears the medals left from the row's previous binding before the grid is rebuilt.
		holder.lineRight.removeAllViews();
		// Placeholder only; at i = 0 the test below replaces it with a row attached to lineRight,
		// so a non-empty list never adds to this one.
		LinearLayout line=new LinearLayout(mContext);

		int i=0;
		for(i=0;i<lst.size();i++) {

			//url	URL	勋章图片
			 LinkedTreeMap medal =(LinkedTreeMap)lst.get(i);
			// Every third medal, at indices 0, 3, 6 and so on, starts a new horizontal row.
			if(i%3==0)
			{
				line = new LinearLayout(mContext);
				line.setLayoutParams(holder.lineModle.getLayoutParams());
				holder.lineRight.addView(line);
			}
			LinearLayout linev=new LinearLayout(mContext);
			
			linev.setLayoutParams(holder.lineModle1.getLayoutParams());
			linev.setOrientation(LinearLayout.VERTICAL);
			linev.setGravity(Gravity.CENTER);
			line.addView(linev);
			ImageView img=new ImageView(mContext);
			img.setLayoutParams(holder.imgmodel.getLayoutParams());
			img.setVisibility(View.VISIBLE);
			linev.addView(img);
			GlideUtil.setPic(net.ImgUrl+getv(medal,"url"), img);

			TextView txt=new TextView(mContext);
			txt.setLayoutParams(holder.txtmodel.getLayoutParams());
			txt.setVisibility(View.VISIBLE);
			//name	String	勋章名称
			//num	Number	数量
			txt.setText(getv(medal,"name")+"X"+getv(medal,"num"));
			txt.setTextColor(Color.parseColor("#C6C6C6"));
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			linev.addView(txt);

			// The index is stored in the tag and read back in onClick to pick the medal from lst;
			// obj and lst are captured from this bind.
			linev.setTag(i);
			linev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos=Integer.valueOf(v.getTag().toString());
					Context context  = v.getContext();
					Intent intent = new Intent(context, myacuMemo.class);
					intent.putExtra("level",   getv(obj,"name"));
					intent.putExtra("au",  (LinkedTreeMap)lst.get(pos));
					// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running myacuMemo to the
					// front instead of stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
				}
			});

		}

		// fill the last, incomplete row with empty cells
		for (int n=i%3;n>0&&n<3;n++)
		{
			// Here i holds the medal count. With 7 medals n starts at 1, so blanks are added for n
			// = 1 and 2 to fill the third row. A multiple of three, zero included, adds none.
			LinearLayout linev=new LinearLayout(mContext);
			linev.setLayoutParams(holder.lineModle1.getLayoutParams());
			linev.setOrientation(LinearLayout.VERTICAL);
			linev.setGravity(Gravity.CENTER);
			line.addView(linev);
		}

		return convertView;
	}
	
	public final class HolderView{
		public TextView nextLvMedalCount,name,medalCount,txtmodel;
		public LinearLayout lineRight,lineModle,lineModle1;
		public ImageView imgmodel;
		public ImageView[] arImg=new ImageView[3];
	}
}
