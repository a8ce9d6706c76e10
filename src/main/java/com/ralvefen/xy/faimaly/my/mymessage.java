/*
 * Lists the user's messages in pages of ten, loading the next page when the enclosing ScrollView
 * is scrolled to its bottom. LoadData fetches a page, replaces the list on page 1 or appends on
 * later pages, then rebuilds the adapter through LoadList. The adapter reports clicks on row parts
 * to callBack, which marks the message read and then replies, deletes, shows content or plays
 * audio. curPage and loading are shared by the scroll listener, LoadData and DelMsg: -1 in curPage
 * means no more pages, and a delete resets it to 0 so the list reloads from page 1.
 */
package com.ralvefen.xy.faimaly.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.adapter.messageAdapter;
import com.ralvefen.xy.faimaly.bean.ContextHolder;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.faimaly.classes.train_toTeachMsg;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.deleteDialog;
import com.ralvefen.xy.unit.net;
import com.ralvefen.xy.unit.showmsg;
import com.ralvefen.xy.unit.showmsgauc;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.okgo.model.HttpParams;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;

public class mymessage extends BaseActivity implements CallbackListener {


    /**
     * Accumulates record maps across pages; it stays null until a page 1 response succeeds.
     */
    ArrayList ListRecords;
    String msgId = "";
    /**
     * curPage holds the last requested page: 0 before any request and -1 once a later page comes
     * back empty.
     */
    int limit = 10, curPage = 0;
    // True while a page request is pending, so scroll events at the bottom send no other.
    private boolean loading = false;
    private int lastVisibleItemPosition = 0;
    private boolean scrollFlag = false;

    @Override
    public void callBack(int position, View v) {
        Context context = v.getContext();
        // position indexes ListRecords directly; this matches the rows because the adapter is
        // built over this same list.
        LinkedTreeMap item = (LinkedTreeMap) ListRecords.get(position);
        msgId = item.get("id").toString();
        // Every click on a row part, delete included, first sends the read request for that
        // message.
        addMsgTimes(msgId);
        switch (v.getId()){
            case R.id.replay:
                Intent intent = new Intent(context, train_toTeachMsg.class);
                intent.putExtra("teacherId", item.get("teacherId").toString());
                intent.putExtra("teacherHeadImg", item.get("headImg").toString());

                Log.i("【HTTP】", intent.toString());
                context.startActivity(intent);
                break;
            case R.id.delimg:
                new deleteDialog(context).setOnSureListener(x -> {
                    DelMsg(msgId);
                    return false;
                }).show();
                break;
            case R.id.content:
                // Type is compared as "6.0", the text form of a number Gson stores as a Double in
                // a map; type 6 opens showmsgauc with the whole item, other types show only the
                // content text.
                if (item.get("type").toString().equals("6.0")) {
                    new showmsgauc(context, item, (BaseActivity) act).show();
                } else {
                    new showmsg(context, item.get("content").toString()).show();
                }
                break;
            case R.id.audio:
                net n = new net(act);
                // Audio content is a server path joined to net.ImgUrl; the two length views are
                // looked up inside the clicked view v.
                n.audionplaynet(net.ImgUrl + item.get("content").toString(), v.findViewById(R.id.soundLength), v.findViewById(R.id.soundLengthimg));

                break;
        }
    }
    /**
     * bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so its
     * callbacks stop reaching this screen after that.
     */
    private void DelMsg(String msgid){
        try {
            Http.get().delData("msg/deleteMsg/" + msgid, null)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new OkObserver<pub>() {
                        @Override
                        public void onSuccess(pub bean) {
                            try {
                                if (bean.code != 0) {
                                    showOneToast(bean.msg);
                                    return;
                                }

                                // Setting curPage to 0 makes LoadData request page 1 and replace
                                // ListRecords, so the deleted message disappears and paging
                                // restarts, even after an earlier end-of-list -1.
                                curPage = 0;
                                LoadData();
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
        }catch (Exception e){dismissWaitingDialog();}

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        LoadData();
        SetScroll();
    }


    private void SetScroll() {
        final ScrollView scroll = findViewById(R.id.scroll);
        scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getChildAt(0) is the ScrollView's content child, whose measured height is
                // compared with the scrolled position.
                View contentView = scroll.getChildAt(0);
                // Bottom is reached when content height is at most scrollY plus viewport height,
                // e.g. 2000 ≤ 1400 + 600. A call at the bottom advances curPage unless a page
                // is still loading.
                if (contentView.getMeasuredHeight() <= scroll.getScrollY() + scroll.getHeight()) {// 底部
                    // -1 marks the list as exhausted, and loading blocks a second request while
                    // one is pending.
                    if (curPage == -1 || loading) {
                        return;
                    }
                    LoadData();
                }
            }
        });


    }

    private void LoadData() {
        // Incremented before the request, so the first call asks for page 1; a failed request
        // steps it back, so that page is asked for again.
        curPage = curPage + 1;
        loading = true;
        HttpParams p = new HttpParams();
        p.put("page", curPage);
        p.put("limit", limit);
        showWaitingDialog("正在获取数据", false);
        Http.get().GetData("msg/getMsgListPage", p)
                .subscribe(new OkObserver<pub>() {
                    @Override
                    public void onSuccess(pub bean) {
                        try {
                            if (bean.code != 0) {
                                curPage--;
                                showOneToast(bean.msg);
                                return;
                            }

                            LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                            // Page 1 replaces the whole list, which also covers the reload after a
                            // delete.
                            if (curPage == 1) {

                                ListRecords = (ArrayList) obj.get("records");

                            } else {
                                ArrayList ls = (ArrayList) obj.get("records");
                                // An empty later page ends paging: with 10 per page and 23
                                // records, page 3 returns 3 rows, and the next bottom scroll asks
                                // for page 4, gets none and sets -1.
                                if (ls.size() == 0) {
                                    curPage = -1;
                                }
                                for (int i = 0; i < ls.size(); i++) {
                                    ListRecords.add(ls.get(i));
                                }
                            }
                            LoadList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        curPage--;
                        showOneToast(msg);
                    }

                    @Override
                    public void onComplete() {
                        // loading is cleared here rather than in onSuccess, so the scroll listener
                        // stays blocked until the request has fully finished.
                        loading = false;
                        dismissWaitingDialog();
                    }
                });
    }

    /**
     * Marks a message read; the response matters only when its code is nonzero, which shows the
     * server message.
     */
    private void addMsgTimes(String msgid) {

        Http.get().GetData("msg/readMsg/" + msgid, null)
                .subscribe(new OkObserver<pub>() {
                    @Override
                    public void onSuccess(pub bean) {
                        try {
                            if (bean.code != 0) {
                                showOneToast(bean.msg);
                                return;
                            }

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

    private void pageRefresh(ScrollView actualListView) {

    }

    private void LoadList() {
        // The empty-state view sadn is shown when there are no records; the list is still bound
        // below.
        if (ListRecords.size() == 0) {
            findViewById(R.id.sadn).setVisibility(View.VISIBLE);
        }
        final ListView lst = findViewById(R.id.lst);
        // Rebuilds the adapter over the whole list after every page, so earlier rows are bound
        // again as well.
        messageAdapter pislst = new messageAdapter(ListRecords, mymessage.this);
        lst.setAdapter(pislst);
        net.setListViewHeightBasedOnChildren(lst);
        pislst.setCallbackListener(this);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Attaches a listener that only reads the view id; any exception is shown as a long toast
     * through ContextHolder's context.
     */
    public void ConClick(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                try {
                    v.getId();
                } catch (Exception e) {
                    Toast.makeText(ContextHolder.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
