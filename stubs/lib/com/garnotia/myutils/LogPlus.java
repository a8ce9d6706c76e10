// Stand-in for the logging helper (com.garnotia.myutils): debug lines to Android's log under one tag.
package com.garnotia.myutils;

import android.util.Log;

public class LogPlus {
    public static void d(String msg) {
        Log.d("LogPlus", msg);
    }
}
