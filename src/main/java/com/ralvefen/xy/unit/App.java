package com.ralvefen.xy.unit;

import android.app.Application;

import cn.dlc.commonlibrary.okgo.OkGoWrapper;
import cn.dlc.commonlibrary.utils.PrefUtil;

/**
 * The application: sets up the preferences and the request wrapper before any screen runs.
 */
public class App extends Application {
    private static App sInstance;

    public static App instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        PrefUtil.init(this);
        OkGoWrapper.initOkGo(this);
    }
}
