/*
 * Album list screen. It shows a name and a head image taken from the intent extras, loads albums
 * from "album/queryAlbumList" ten at a time, and asks for the next page whenever the outer
 * ScrollView is scrolled to its bottom. curPage, loading and ListRecords are shared by the scroll
 * listener and the request callbacks: page 1 replaces the list, later pages append to it, and an
 * empty later page sets curPage to -1 to stop paging. Each answer rebuilds the adapter and sizes
 * the ListView to all its rows. A result code of 1 from a started activity reloads from page 1.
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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.adapter.PhotoGroupAdapter;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.ralvefen.xy.unit.photoSendDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的相册
 */
public class myphoto extends BaseActivity implements CallbackListener {
    /**
     * Base context, handed to the share dialog.
     */
    Context pcontext;
    int limit = 10;
    /**
     * Last page requested: 0 before the first load, and -1 once a later page came back empty,
     * meaning there is no more to load.
     */
    int curPage = 0;
    /**
     * True while a page request is pending, so scroll events at the bottom send no other.
     */
    boolean loading = false;
    /**
     * Raw record maps from the server. Page 1 replaces it and later pages append to it; the
     * adapter and the item click both index into it.
     */
    List ListRecords;

    /**
     * Required by CallbackListener and registered with each adapter; it does nothing.
     */
    @Override
    public void callBack(int position, View view) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myphoto);

        ConClick(findViewById(R.id.makephoto));
        ConClick(findViewById(R.id.myPhotoExpand));
        pcontext = getBaseContext();


        String username = getIntent().getStringExtra("username");
        String headimg = getIntent().getStringExtra("headimg");
        GlideUtil.setCirclePic(net.ImgUrl + headimg, (ImageView) findViewById(R.id.headimg));

        ((TextView) findViewById(R.id.username)).setText(username);

        curPage = 0;

        LoadData();
        //设置滚动条滚动事件
        SetScroll();

    }

    private void ShowPhotoSendDialog() {
        //弹出分享
        photoSendDialog dialog = new photoSendDialog(pcontext);
        dialog.show();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code of 1 resets paging, so the reload asks for page 1 and replaces the list,
        // and it also clears a -1 end marker.
        if (resultCode == 1) {
            curPage = 0;
            LoadData();
        }
    }


    private void SetScroll() {
        final ScrollView scroll = findViewById(R.id.scroll);
        scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int scrollY, int i2, int oldScrollY) {
                // Only the first child is measured, taken as the full scrolled content.
                View contentView = scroll.getChildAt(0);
                // The bottom is reached when content height <= scrollY + viewport height. A
                // scroll event there sends the next request once the last one has answered.
                if (contentView.getMeasuredHeight() <= scroll.getScrollY() + scroll.getHeight()) {

                    if (curPage == -1 || loading) {
                        return;
                    }

                    LoadData();


                }
            }
        });
    }

    /**
     * 加载相册
     */
    private void LoadData() {
        HttpParams params = new HttpParams();


        // Pre-increment: from 0 the first request is page 1, then 2, 3, and so on; a failed
        // request steps it back, so that page is asked for again.
        params.put("page", ++curPage);
        params.put("limit", limit);
        loading = true;
        Http.get().GetData("album/queryAlbumList", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        curPage--;
                        showOneToast(bean.msg);
                        return;
                    }
                    // Expects data to be a map whose "records" entry is a list; anything else
                    // throws and is only printed.
                    LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                    //分页处理
                    if (curPage == 1) {
                        // The list is replaced rather than appended to, so a reload after
                        // onActivityResult drops old rows.
                        ListRecords = (ArrayList) obj.get("records");
                    } else {
                        ArrayList ls = (ArrayList) obj.get("records");
                        // An empty first page does not stop paging: the next bottom scroll asks
                        // for page 2, and its empty answer then sets -1.
                        if (ls.size() == 0) {
                            curPage = -1;
                        }
                        for (int i = 0; i < ls.size(); i++) {
                            ListRecords.add(ls.get(i));
                        }
                    }


                    // Runs for every successful page, including an empty one, so the placeholder
                    // and the list height stay current.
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
                // Lets the next bottom scroll send a request again.
                loading = false;
                dismissWaitingDialog();

            }
        });


    }

    /***
     * 加载列表
     */
    private void LoadList() {


        // Shows the empty-state view only when no records are held.
        findViewById(R.id.sadn).setVisibility(ListRecords.size() == 0 ? View.VISIBLE : View.GONE);

        ListView lst = findViewById(R.id.lst);


        PhotoGroupAdapter pislst = new PhotoGroupAdapter(ListRecords, this);

        lst.setAdapter(pislst);

        // Sets the ListView's height to fit all its rows so the outer ScrollView holds the whole
        // list; the bottom check in SetScroll relies on that content height.
        net.setListViewHeightBasedOnChildren(lst);

        pislst.setCallbackListener(this);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Context context = view.getContext();
                // The tapped row's map is passed on as a Serializable extra under "photoobj".
                LinkedTreeMap obj = (LinkedTreeMap) ListRecords.get(position);

                Intent intent = new Intent(context, myPhotoExpand.class);
                Log.i("【HTTP】", intent.toString());
                intent.putExtra("photoobj", obj);
                // Brings an existing myPhotoExpand instance to the front instead of stacking a new
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);

            }
        });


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
                    //创建相册
                    case R.id.makephoto:
                        Intent intent = new Intent(context, myMakePhoto.class);
                        Log.i("【HTTP】", intent.toString());
                        // Request code 1; onActivityResult reloads when this screen returns result
                        // code 1.
                        startActivityForResult(intent, 1);


                        break;
                    case R.id.myPhotoExpand:

                        //相册详情
                        Intent expandIntent = new Intent(context, myPhotoExpand.class);
                        Log.i("【HTTP】", expandIntent.toString());
                        expandIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(expandIntent);

                        break;

                    default:
                        // Any other wired view only shows a snackbar with its id.
                        Snackbar.make(view, "Replace with your own action" + view.getId(), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }
            }
        });
    }
}
