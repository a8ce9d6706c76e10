/*
 * Binds each homework question row from a list of Gson-parsed maps into a RecyclerView item. Each
 * item shows the question number and text, optional question audio, an image grid and a video
 * cover, the answer (text, audio, images, video) and the teacher's reply. The status passed at
 * construction decides whether the answer is editable with upload controls or shown read-only.
 * Taps on audio, video, answer and upload controls go to one CallbackListener with the row
 * position and the tapped view, while image grids open myPhotoExpandShow directly. Typed answers
 * are copied into the work array at the same position, so that array and the data list must line
 * up index for index.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.classes.bean.work;
import com.ralvefen.xy.faimaly.my.myPhotoExpandShow;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class family_work_nrAdater extends RecyclerView.Adapter<family_work_nrAdater.ViewHolder> {
    /**
     * Receives control taps with only the row position and the tapped view, so the receiver has to
     * tell the controls apart by the view it gets.
     */
    private CallbackListener mCallbackListener;

    static class ViewHolder extends  RecyclerView.ViewHolder {
        TextView sn;
        TextView context;
        TextView soundlen;
        TextView teacherSay;
        TextView teacherSoundTime;
        TextView answerSoundTime;
        EditText answerContent;
        TextView answerContent_read;
        /** The watcher this holder's answer field carries, removed before the holder is bound again. */
        TextWatcher watcher;
        ImageView addImg;
        RelativeLayout answerVedioImgs;
        RelativeLayout sendvoice;
        RelativeLayout videoimgs;
        RelativeLayout UploadVido;
        LinearLayout teacherSay_line;
        LinearLayout teacherSound;
        LinearLayout answerSound;
        LinearLayout imglineA;
        LinearLayout sound;
        LinearLayout imgline;
        ImageView videoimg;
        ImageView answerImg;
        ImageView answerVedioImg;
        /**
         * Row that setImg is currently filling; a new one is made every fourth cell.
         */
        LinearLayout mLine;
        /**
         * Index of the last image cell that setImg placed, or -1 before the first; the question
         * grid and the answer grid of this holder both use this one counter.
         */
        int totimg=-1;
        ViewHolder(View view){
            super(view);
            sn=view.findViewById(R.id.sn);
            context=view.findViewById(R.id.context);
            soundlen=view.findViewById(R.id.soundlen);
            teacherSay=view.findViewById(R.id.teacherSay);
            teacherSoundTime=view.findViewById(R.id.teacherSoundTime);
            answerSoundTime=view.findViewById(R.id.answerSoundTime);

            answerContent=view.findViewById(R.id.answerContent);
            answerContent_read=view.findViewById(R.id.answerContent_read);
            addImg=(ImageView)view.findViewById(R.id.addImg);
            answerVedioImgs=(RelativeLayout) view.findViewById(R.id.answerVedioImgs);
            sendvoice=(RelativeLayout) view.findViewById(R.id.sendvoice);
            videoimgs=(RelativeLayout) view.findViewById(R.id.videoimgs);
            UploadVido=(RelativeLayout) view.findViewById(R.id.UploadVido);

            teacherSay_line=(LinearLayout) view.findViewById(R.id.teacherSay_line);
            teacherSound=(LinearLayout) view.findViewById(R.id.teacherSound);
            answerSound=(LinearLayout) view.findViewById(R.id.answerSound);
            imglineA=(LinearLayout) view.findViewById(R.id.imglineA);

            sound=(LinearLayout) view.findViewById(R.id.sound);
            imgline=(LinearLayout) view.findViewById(R.id.imgline);
            videoimg=(ImageView) view.findViewById(R.id.videoimg);
            answerImg=(ImageView) view.findViewById(R.id.answerImg);
            answerVedioImg=(ImageView) view.findViewById(R.id.answerVedioImg);
        }
    }
    /**
     * Raw list whose items are cast to LinkedTreeMap when bound, so every element must be one.
     */
    private List dataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private String pStatus;
    private View.OnTouchListener TouchListener;
    private work[] LstWork;
    /**
     * status "0" is the only status that keeps the upload, voice and video controls and the
     * editable answer field; any other value shows the answer read-only. wk needs an entry for
     * every position in mdataList, because typed answers are written to wk[position].
     */
    public family_work_nrAdater(List mdataList, Context context,String status
            ,View.OnTouchListener vTouchListener
            ,CallbackListener callbackListener,work[] wk){
        dataList=mdataList;
        pStatus= status;
        mInflater=LayoutInflater.from(context);
        mCallbackListener = callbackListener;
        mContext=context;
        TouchListener =vTouchListener;
        LstWork=wk;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.family_work_nr,viewGroup,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    /**
     * Appends one image cell, four to a row. When totimg reaches a multiple of 4, a new full-width
     * row with 5dp top padding is added and becomes mLine. Each cell is a weight-1 RelativeLayout
     * tagged with its path and holding an ImageView loaded from net.ImgUrl plus the path. Callers
     * must reset totimg to -1 first, so the first call opens a new row in the right container
     * instead of adding to an mLine left over from another grid.
     */
    private void setImg(String path,LinearLayout imgline,ViewHolder holder){
        holder.totimg++;
        // Example: six paths take totimg from 0 to 5, so new rows open at 0 and 4.
        if(holder.totimg%4==0) {
            holder.mLine = new LinearLayout(mContext);
            holder.mLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int rowspace = net.dp2px(mContext, 5);
            holder.mLine.setPadding(0, rowspace, 0, 0);
            imgline.addView(holder.mLine);
        }

        RelativeLayout m=new RelativeLayout(mContext);
        m.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
        holder.mLine.addView(m);
        m.setTag(path);

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams ly=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        imageView.setLayoutParams(ly);
        int rowspace=net.dp2px(mContext, 5);
        imageView.setPadding(rowspace,rowspace,0,0);

        imageView.setAdjustViewBounds(true);
        GlideUtil.setPicCenter(net.ImgUrl + path,imageView);
        m.addView(imageView);
    }

    /**
     * Returns the value as text, or an empty string when the key is missing or maps to null. A
     * JSON number such as 3 arrives from Gson as a Double and reads as "3.0".
     */
    private String getv(LinkedTreeMap obj,String field){
        if(obj.get(field) != null){
            return obj.get(field).toString();
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // position is captured by the click handlers and the text watcher below, so they act on
        // the row as bound here.
        final LinkedTreeMap obj= (LinkedTreeMap)dataList.get(position);

        // All rows share one touch listener, so this tag is what carries the row position on the
        // view.
        holder.sendvoice.setTag(position);
        holder.sendvoice.setOnTouchListener(TouchListener);
        // A recycled holder keeps nothing from the question it showed before.
        holder.answerContent.removeTextChangedListener(holder.watcher);
        holder.sound.setVisibility(View.GONE);
        holder.imgline.setVisibility(View.GONE);
        holder.videoimgs.setVisibility(View.GONE);
        holder.answerContent_read.setVisibility(View.GONE);
        holder.answerSound.setVisibility(View.GONE);
        holder.answerVedioImgs.setVisibility(View.GONE);
        holder.teacherSay_line.setVisibility(View.GONE);
        holder.teacherSound.setVisibility(View.GONE);

        // pStatus is only set in the constructor, so for any status other than "0" these controls
        // stay hidden on every bind; for "0" they keep the visibility the layout gives them.
        if(!pStatus.equals("0")){
            holder.addImg.setVisibility(View.GONE);
            holder.sendvoice.setVisibility(View.GONE);
            holder.UploadVido.setVisibility(View.GONE);
        }
        // Example: sn parsed as 3.0 reads "3.0", the replace drops ".0", and the label becomes
        // 第3题.
        holder.sn.setText("第"+getv(obj,"sn").replace(".0","")+"题");

        String s=getv(obj,"context");
        // Both branches set the text, so a recycled holder never keeps an earlier question's text.
        if(!s.equals("")) {
            holder.context.setText(s);
        }
        else holder.context.setText("");

        if(!getv(obj,"sound").equals("")){
            holder.sound.setVisibility(View.VISIBLE);
            holder.soundlen.setText( getv(obj,"urlTime")+"\u201C");
            // This handler is attached only when there is audio; the container is set GONE at the
            // top of the bind, so it stays hidden for rows without audio.
            holder.sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallbackListener.callBack(position, view);
                }
            });
        }

        if(!getv(obj,"img").equals("")) {
            // img is a comma-separated path list. Resetting the counter and clearing the container
            // make setImg start a fresh first row.
            holder.totimg=-1;
            holder.imgline.removeAllViews();
            String[] imgs=getv(obj,"img").split(",");
            for (int i=0;i<imgs.length;i++){
                setImg(imgs[i],holder.imgline,holder);
            }

            // Filler cells also go through setImg and advance totimg; they fill the last row up to
            // four cells.
            if (holder.totimg != -1) {
                // Example: six images leave totimg at 5, so i runs 2 and 3, and two fillers bring
                // the second row to four cells.
                for ( int i=holder.totimg % 4+1;i<4;i++){
                    setImg("",holder.imgline,holder);
                }
            }

            holder.imgline.setVisibility(View.VISIBLE);
            // The whole grid is one tap target and hands the viewer the unsplit comma-separated
            // list as photosList.
            holder.imgline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mintent = new Intent(mContext, myPhotoExpandShow.class);
                    Log.i("【HTTP】",mintent.toString());

                    mintent.putExtra("photosList", getv(obj,"img"));
                    // If a viewer activity is already in the task, this flag brings it to the
                    // front instead of starting another one.
                    mintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(mintent);

                }
            });
        }

        if(!getv(obj,"vedioImg").equals("")) {
            holder.videoimgs.setVisibility(View.VISIBLE);
            // The cover is loaded with a corner value of 5; a tap goes to the callback rather than
            // playing anything here.
            GlideUtil.setCornerPic( net.ImgUrl +getv(obj,"vedioImg"),holder.videoimg,5);
            holder.videoimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallbackListener.callBack(position, view);
                }
            });
        }

        if(pStatus.equals("0")) {
            // setText runs while no watcher is attached, because the old one was removed at the
            // top and the new one is added at the end. Loading the stored answer therefore does
            // not write back into LstWork.
            holder.answerContent.setText(getv(obj,"answerContent"));
            holder.answerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallbackListener.callBack(position, view);
                }
            });

        }else{
            // The read-only view appears only for a non-empty answer, but its text is always
            // replaced, so an earlier row's answer never lingers.
            if(!getv(obj,"answerContent").equals("")) {
                holder.answerContent_read.setVisibility(View.VISIBLE);
            }
            holder.answerContent_read.setText(getv(obj,"answerContent"));
        }

        if (!getv(obj, "answerSound").equals("")) {
            holder.answerSound.setVisibility(View.VISIBLE);

            holder.answerSoundTime.setText(getv(obj, "answerSoundTime")+"”");
        }

        // This handler and the one on answerVedioImg are attached on every bind; their containers
        // stay GONE unless the row has answer audio or an answer video cover.
        holder.answerSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallbackListener.callBack(position, view);
            }
        });


        holder.answerVedioImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallbackListener.callBack(position, view);
            }
        });

        holder.imglineA.removeAllViews();
        if(!getv(obj,"answerImg").equals("")) {
            // The counter is reset again because the question grid above may have advanced it.
            holder.totimg=-1;
            String[] answerImgs=getv(obj,"answerImg").split(",");
            for (int i=0;i<answerImgs.length;i++){
                setImg(answerImgs[i],holder.imglineA,holder);
            }

                // Example: one answer image leaves totimg at 0, so i runs 1 to 3 and three fillers
                // complete the row.
                for ( int i=holder.totimg % 4+1;i<4;i++){
                    setImg("",holder.imglineA,holder);
                }


            holder.imglineA.setVisibility(View.VISIBLE);
            holder.imglineA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mintent = new Intent(mContext, myPhotoExpandShow.class);
                    Log.i("【HTTP】",mintent.toString());

                    mintent.putExtra("photosList", getv(obj,"answerImg"));
                    mintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(mintent);

                }
            });
        }

        // The cover is drawn into answerVedioImg, while the play handler sits on answerImg and
        // passes the stored answerVedioImg value to net.VideoPlay.
        if(!getv(obj,"answerVedioImg").equals("")) {
            holder.answerVedioImgs.setVisibility(View.VISIBLE);
            GlideUtil.setPic(net.ImgUrl + getv(obj, "answerVedioImg"), holder.answerVedioImg);
            holder.answerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    net.VideoPlay(getv(obj,"answerVedioImg"));
                }
            });
        }

        if( !getv(obj,"teacherSay").equals("")){
            holder.teacherSay_line.setVisibility(View.VISIBLE);
            holder.teacherSay.setText( getv(obj,"teacherSay"));
        }

        // The teacher's audio length gets the same quotation mark as the question audio length.
        if( !getv(obj,"teacherSound").equals("")) {
            holder.teacherSound.setVisibility(View.VISIBLE);
            holder.teacherSoundTime.setText( getv(obj,"teacherSoundTime")+"\u201C");
            holder.teacherSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallbackListener.callBack(position, view);
                }
            });
        }

        // With a status other than "0", these three controls are GONE, so the handlers set here
        // cannot fire.
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallbackListener.callBack(position, view);
            }
        });

        holder.sendvoice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCallbackListener.callBack(position, v);
            }
        });

        holder.UploadVido.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCallbackListener.callBack(position, v);
            }
        });

        // The watcher is added last so that none of the setText calls above trigger it. Each edit
        // copies the whole field text into LstWork at the captured position, which must be inside
        // the array.
        holder.answerContent.addTextChangedListener(holder.watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                LstWork[ position].answerContent=holder.answerContent.getText().toString();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
