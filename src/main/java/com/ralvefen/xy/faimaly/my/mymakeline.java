/*
 * Shows a member's profile and level from the UserInfo map passed in the launching intent, with
 * two tabs, a medal wall and a level list, each filled from a server request. onCreate fills the
 * header from UserInfo and loads the medal wall first; tapping a tab swaps the visible list and
 * requests that tab's data again. Each request stores the response list in a field and only then
 * builds a ListView adapter from it, so a list method relies on its load having succeeded. Tapping
 * a level row opens another screen with the same UserInfo.
 */
package com.ralvefen.xy.faimaly.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.adapter.my_make_aucAdapter;
import com.ralvefen.xy.faimaly.adapter.my_make_lineAdapter;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class mymakeline extends BaseActivity implements CallbackListener {

    /**
     * Hold the last server lists for the medal wall and the level tab; each is replaced, not
     * appended, on every load.
     */
    List LstAucData, LstJj;
    HashMap UserInfo;
    /**
     * Both are set in onCreate from UserInfo; lvType is then overwritten with its display label.
     */
    String LvId = "", lvType = "";

    @Override
    public void callBack(int position, View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymakeline);
        ConClick(findViewById(R.id.aucwall));
        ConClick(findViewById(R.id.injt));
        ConClick(findViewById(R.id.aculst));
        ConClick(findViewById(R.id.injtlst));



        // UserInfo must be present in the intent, and every key read below must map to a non-null
        // value, since each is turned into text with toString.
        UserInfo = (HashMap) getIntent().getSerializableExtra("UserInfo");

        GlideUtil.setCirclePic(net.ImgUrl + UserInfo.get("headImg").toString(), (ImageView) findViewById(R.id.headImg));
        GlideUtil.setPic(net.ImgUrl + UserInfo.get("lvImg").toString(), (ImageView) findViewById(R.id.lvImg));
        ((TextView) findViewById(R.id.lvName)).setText(UserInfo.get("lvName").toString());
        ((TextView) findViewById(R.id.lvNames)).setText(UserInfo.get("lvName").toString());
        ((TextView) findViewById(R.id.name)).setText(UserInfo.get("name").toString());
        // Numeric values can print with a trailing ".0" (e.g. 2.0); removing it gives "2", so the
        // string comparisons below can match.
        lvType = UserInfo.get("lvType").toString().replace(".0", "");
        LvId = UserInfo.get("lvId").toString().replace(".0", "");
        // Values 1, 2 and 3 select the first three labels; any other value, such as 4 or an
        // unexpected string, falls through to the last label. Example: "2.0" becomes "2" and then
        // 基础级.
        lvType = lvType.equals("1") ? "入门级" : lvType.equals("2") ? "基础级" : lvType.equals("3") ? "成长级" : "精英级";
        ((TextView) findViewById(R.id.lvType)).setText(lvType);
        ((TextView) findViewById(R.id.lvTypes)).setText(UserInfo.get("lvGrade").toString() + lvType);
        LoadAuc();
    }

    /**
     * Fetches the level list with no parameters; a nonzero code shows the server message and
     * leaves LstJj and the list unchanged.
     */
    private void LoadJJ() {
        HttpParams p = new HttpParams();
        Http.get().GetData("user/getLvList", p)
                .subscribe(new OkObserver<pub>() {
                    @Override
                    public void onSuccess(pub bean) {
                        try {
                            if (bean.code != 0) {
                                showOneToast(bean.msg);
                                return;
                            }
                            LstJj = (ArrayList) bean.data;
                            loadJJList();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        showOneToast(msg);
                    }

                    @Override
                    public void onComplete() {
                        dismissWaitingDialog();
                    }
                });
    }

    /**
     * Fetches the medal wall the same way; it runs at startup and again on each tap of the aucwall
     * tab.
     */
    private void LoadAuc() {
        HttpParams p = new HttpParams();
        Http.get().GetData("user/getMedalWall", p)
                .subscribe(new OkObserver<pub>() {
                    @Override
                    public void onSuccess(pub bean) {
                        try {
                            if (bean.code != 0) {
                                showOneToast(bean.msg);
                                return;
                            }
                            LstAucData = (ArrayList) bean.data;
                            loadAucList();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        showOneToast(msg);
                    }

                    @Override
                    public void onComplete() {
                        dismissWaitingDialog();
                    }
                });
    }

    /**
     * Builds a new adapter over the whole LstAucData on every load and registers this activity as
     * its callback target, whose callBack does nothing.
     */
    private void loadAucList() {
        final ListView listAuc = findViewById(R.id.lstAuc);
        my_make_aucAdapter pislst = new my_make_aucAdapter(LstAucData, mymakeline.this, "");
        listAuc.setAdapter(pislst);
        net.setListViewHeightBasedOnChildren(listAuc);
        pislst.setCallbackListener(this);
        listAuc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void loadJJList() {
        final ListView lisjj = findViewById(R.id.lstJJ);
        // The adapter also receives the level id and the grade from UserInfo, the grade as its raw
        // string.
        my_make_lineAdapter pislst = new my_make_lineAdapter(LstJj, mymakeline.this, LvId, UserInfo.get("lvGrade").toString());
        lisjj.setAdapter(pislst);
        net.setListViewHeightBasedOnChildren(lisjj);
        pislst.setCallbackListener(this);
        lisjj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every row opens the same screen with the full UserInfo map, whatever position
                // was tapped.
                Context context = view.getContext();
                Intent intent = new Intent(context, myInMemo.class);
                intent.putExtra("UserInfo", UserInfo);
                Log.i("【HTTP】", intent.toString());
                context.startActivity(intent);
            }
        });
    }


    private void ConClick(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                switch (v.getId()) {
                    // Each tab case sets both tab colours and both list visibilities, then reloads
                    // that tab's data, so switching tabs always refetches.
                    case R.id.aucwall:
                        ((ImageView) findViewById(R.id.ofonimg)).setImageResource(R.drawable.ic_right);
                        ((TextView) findViewById(R.id.aucwall)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView) findViewById(R.id.injt)).setTextColor(getResources().getColor(R.color.wang));
                        findViewById(R.id.aculst).setVisibility(View.VISIBLE);
                        findViewById(R.id.injtlst).setVisibility(View.GONE);
                        LoadAuc();
                        break;
                    case R.id.injt:
                        ((ImageView) findViewById(R.id.ofonimg)).setImageResource(R.drawable.ic_left);
                        ((TextView) findViewById(R.id.aucwall)).setTextColor(getResources().getColor(R.color.wang));
                        ((TextView) findViewById(R.id.injt)).setTextColor(getResources().getColor(R.color.white));

                        findViewById(R.id.injtlst).setVisibility(View.VISIBLE);
                        findViewById(R.id.aculst).setVisibility(View.GONE);
                        LoadJJ();
                        break;
                    // Tapping the medal list container opens myacuMemo, reusing an existing
                    // instance via REORDER_TO_FRONT; injtlst has a listener but no case here.
                    case R.id.aculst:
                        Intent intent = new Intent(context, myacuMemo.class);
                        Log.i("【HTTP】", intent.toString());
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                        break;
                }
            }
        });
    }

}
