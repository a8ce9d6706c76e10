/*
 * Shows the parent's profile. LoadData calls user/info with no parameters. On a zero code, the
 * reply's map fills the name label and a circular avatar loaded from net.ImgUrl plus the relative
 * headImg path. A non-zero code or a failed request only shows a toast.
 */
package com.ralvefen.xy.faimaly.member;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.okgo.model.HttpParams;

/**
 * 会员中心: the parent's name and avatar from user/info.
 */
public class member extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        LoadData();
    }

    private void LoadData() {
        Http.get().GetData("user/info", new HttpParams()).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    // data must be a JSON object; a missing name or headImg key throws in toString
                    // and the catch only prints it, so the views keep what the layout gave them.
                    LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                    ((TextView) findViewById(R.id.name)).setText(obj.get("name").toString());
                    GlideUtil.setCirclePic(net.ImgUrl + obj.get("headImg").toString(), (ImageView) findViewById(R.id.headImg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                showOneToast(msg);
            }
        });
    }
}
