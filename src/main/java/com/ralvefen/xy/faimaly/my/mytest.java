/*
 * Evaluation screen with two tabs. Tapping useclass shows the "my result" entry and hides the
 * "test now" entry; tapping endclass does the reverse, and each tap recolours both tab labels with
 * cSel or cNoSel. Tapping an entry opens testonlineresult or testonlinepro, bringing an existing
 * instance to the front.
 */
package com.ralvefen.xy.faimaly.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.test.testonlinepro;
import com.ralvefen.xy.faimaly.test.testonlineresult;
import com.google.android.material.snackbar.Snackbar;

/***
 *测评
 */
public class mytest extends BaseActivity implements CallbackListener {


    /**
     * Required by CallbackListener; it does nothing here.
     */
    @Override

    public void callBack(int position, View view) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytest);

        // Only these four views get the shared click handler, and a missing view is skipped by
        // ConClick's null check.
        ConClick(findViewById(R.id.useclass));
        ConClick(findViewById(R.id.endclass));
        ConClick(findViewById(R.id.myresult));
        ConClick(findViewById(R.id.testtab));

    }


    /**
     * 控件点击事件
     *
     * @param view
     */
    private void ConClick(View view) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = view.getContext();
                switch (view.getId()) {


                    //显示测评结果入口
                    case R.id.useclass:

                        // After a tab tap exactly one of the two entries is visible; before any
                        // tap the layout decides which one is shown.
                        findViewById(R.id.myresult).setVisibility(View.VISIBLE);
                        findViewById(R.id.testtab).setVisibility(View.GONE);


                        ((TextView) findViewById(R.id.useclass)).setTextColor(mytest.this.getResources().getColor(R.color.cSel));
                        ((TextView) findViewById(R.id.endclass)).setTextColor(mytest.this.getResources().getColor(R.color.cNoSel));

                        break;
                    //显示立即测评入口
                    case R.id.endclass:

                        findViewById(R.id.myresult).setVisibility(View.GONE);
                        findViewById(R.id.testtab).setVisibility(View.VISIBLE);


                        ((TextView) findViewById(R.id.useclass)).setTextColor(mytest.this.getResources().getColor(R.color.cNoSel));
                        ((TextView) findViewById(R.id.endclass)).setTextColor(mytest.this.getResources().getColor(R.color.cSel));

                        break;

                    //跳转到测评结果
                    case R.id.myresult:

                        Intent resultIntent = new Intent(context, testonlineresult.class);
                        Log.i("【HTTP】", resultIntent.toString());
                        // Reordering to the front reuses an open result screen instead of starting
                        // another one.
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(resultIntent);

                        break;

                    //立即测评
                    case R.id.testtab:

                        Intent testIntent = new Intent(context, testonlinepro.class);
                        Log.i("【HTTP】", testIntent.toString());
                        testIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(testIntent);

                        break;



                    // A click here does nothing.
                    case R.id.kcrldate:

                        break;


                    default:
                        // Any other wired view shows a snackbar with its id.
                        Snackbar.make(view, "Replace with your own action" + view.getId(), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }
            }
        });
    }
}
