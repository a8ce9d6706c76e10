/*
 * Shows a screen with two buttons: one opens a delete confirmation dialog and the other opens a
 * msertnDialog. onCreate wires both through ConClick, which dispatches on the view id and shows
 * the message of any thrown exception as a long toast.
 */
package com.ralvefen.xy.faimaly.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.bean.ContextHolder;
import com.ralvefen.xy.unit.deleteDialog;
import com.ralvefen.xy.unit.msertnDialog;

public class mymessage_nr extends BaseActivity implements CallbackListener {
    @Override
    public void callBack(int position, View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage_nr);
        ConClick(findViewById(R.id.delmsg1));
        ConClick(findViewById(R.id.btnjoin));
    }



    /**
     * There is no null check here, so both ids must exist in activity_mymessage_nr, or onCreate
     * fails.
     */
    public void ConClick(View viewByid) {
        viewByid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context=v.getContext();
                try{
                    switch (v.getId()){
                        case R.id.delmsg1:
                            // The sure-listener only returns false; it does no deletion of its
                            // own.
                            new deleteDialog(context).setOnSureListener(x->{return false;}).show();
                            break;
                        case R.id.btnjoin:
                            new msertnDialog(context).show();
                            break;
                    }
                }catch (Exception e){
                    Toast.makeText(ContextHolder.getContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }});
    }


}
