/*
 * Shows a screen with three tab buttons, each switching which of three panels is visible, and
 * opens another activity when the first panel is tapped. onCreate inflates the layout and passes
 * four views to ConClick, which attaches one shared listener that dispatches on the clicked view's
 * id. The tab cases restyle all three buttons and set all three panel visibilities on every tap,
 * so exactly one button looks selected and one panel shows.
 */
package com.ralvefen.xy.faimaly.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;

public class mygloden extends BaseActivity implements CallbackListener {
    @Override
    public void callBack(int position, View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygloden);
        ConClick(findViewById(R.id.dh));
        ConClick(findViewById(R.id.btndh));
        ConClick(findViewById(R.id.btndhlst));
        ConClick(findViewById(R.id.btnlst));
    }


    /**
     * findViewById returns null for ids absent from the layout; such views are skipped rather than
     * given a listener.
     */
    private void ConClick(View viewByid) {
        if(viewByid==null){return;}
        viewByid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context=v.getContext();
                switch (v.getId()){
                    // Tab cases set every button and panel, not just the changed ones, so the
                    // result does not depend on which tab was active before; e.g. tapping btndh
                    // gives it abtn91, gives the other two abtn9 and leaves only dh visible.
                    case R.id.btndh:
                        ((Button)findViewById(R.id.btndh)).setBackgroundResource(R.drawable.abtn91);
                        ((Button)findViewById(R.id.btndhlst)).setBackgroundResource(R.drawable.abtn9);
                        ((Button)findViewById(R.id.btnlst)).setBackgroundResource(R.drawable.abtn9);

                        findViewById(R.id.dh).setVisibility(View.VISIBLE);
                        findViewById(R.id.dhlst).setVisibility(View.GONE);
                        findViewById(R.id.lst).setVisibility(View.GONE);
                        break;
                    case R.id.btndhlst:
                        ((Button)findViewById(R.id.btndh)).setBackgroundResource(R.drawable.abtn9);
                        ((Button)findViewById(R.id.btndhlst)).setBackgroundResource(R.drawable.abtn91);
                        ((Button)findViewById(R.id.btnlst)).setBackgroundResource(R.drawable.abtn9);

                        findViewById(R.id.dh).setVisibility(View.GONE);
                        findViewById(R.id.dhlst).setVisibility(View.VISIBLE);
                        findViewById(R.id.lst).setVisibility(View.GONE);
                        break;
                    case R.id.btnlst:
                        ((Button)findViewById(R.id.btndh)).setBackgroundResource(R.drawable.abtn9);
                        ((Button)findViewById(R.id.btndhlst)).setBackgroundResource(R.drawable.abtn9);
                        ((Button)findViewById(R.id.btnlst)).setBackgroundResource(R.drawable.abtn91);

                        findViewById(R.id.dh).setVisibility(View.GONE);
                        findViewById(R.id.dhlst).setVisibility(View.GONE);
                        findViewById(R.id.lst).setVisibility(View.VISIBLE);
                        break;
                        // The dh panel is itself clickable; REORDER_TO_FRONT brings an existing
                        // myglodendh instance in the task to the front instead of stacking a new
                        // copy.
                        case R.id.dh:
                            Intent intent = new Intent(context, myglodendh.class);
                            Log.i("【HTTP】", intent.toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                            break;
                }

            }});

    }


}
