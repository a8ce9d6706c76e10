/*
 * Lists course names in a RecyclerView and reports taps through a CallbackListener with the row
 * position and the tapped name view. Each name view carries the course type and id as tags, so the
 * listener can read them from the view it receives.
 */
package com.ralvefen.xy.faimaly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvefen.xy.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class menuAdapter extends RecyclerView.Adapter<menuAdapter.ViewHolder> {
    private CallbackListener mCallbackListener;
    /**
     * Must be called before any row is tapped, because the click handler calls the listener
     * directly.
     */
    public void setCallbackListener(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView sname;
        public ViewHolder(View view) {
            super(view);
            sname=(TextView)view.findViewById(R.id.sname);
        }
    }

    private List lstData;
    private Context mContext;
    public menuAdapter (List mdataList,Context context) {
        lstData=mdataList;
        mContext=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each row is a menu layout, and sname is the only child view used.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu,viewGroup,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }
    private String getv(LinkedTreeMap obj,String field){
        if(obj.get(field) != null){
            return obj.get(field).toString();
        }
        return "";
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        LinkedTreeMap obj= (LinkedTreeMap)lstData.get(position);

             // curriculumName, type and curriculumId are read without a null check, so every item
             // map must hold all three.
             viewHolder.sname.setText(obj.get("curriculumName").toString());
             // The type is stored under the R.id.aculst key and the id under the plain tag, so
             // both can be read from the same view.
             viewHolder.sname.setTag(R.id.aculst,obj.get("type").toString());
             viewHolder.sname.setTag(obj.get("curriculumId").toString());

             viewHolder.sname.setText(obj.get("curriculumName").toString());
             viewHolder.sname.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     mCallbackListener.callBack(position,view);
                 }
             });
    }

    @Override
    public int getItemCount() {
        return lstData.size();
    }

}
