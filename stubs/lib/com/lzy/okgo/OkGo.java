// Stand-in for OkGo (com.lzy.okgo), the HTTP request library: one OkHttpClient, set up by init(Application),
// and the request builders the app and the common library use.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo sInstance = new OkGo();
    private Application mContext;
    private OkHttpClient mClient;

    public static OkGo getInstance() {
        return sInstance;
    }

    public OkGo init(Application app) {
        mContext = app;
        mClient = new OkHttpClient();
        return this;
    }

    public Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException("OkGo.init(Application) has not been called");
        }
        return mContext;
    }

    public OkHttpClient getOkHttpClient() {
        getContext();
        return mClient;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }
}
