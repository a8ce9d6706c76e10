package com.ralvefen.xy.faimaly.bean;

import android.content.Context;

/**
 * Holds the most recently created activity (BaseActivity.onCreate passes itself), so code outside
 * a screen can start activities and show toasts from it.
 */
public class ContextHolder {
    private static Context sContext;

    public static void initial(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
