// Stand-in for the TV casting SDK's LeLog: writes to Android's log.
package com.hpplay.common.utils;

import android.util.Log;

public class LeLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
