/*
 * Turns a time into relative Chinese text. net.toDataDay first normalises the input to "yyyy-MM-dd
 * HH:mm:ss", which is parsed back to ms, and the whole elapsed minutes choose the unit.
 */
package com.ralvefen.xy.unit;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * "Time ago" text for a ms timestamp or a "yyyy-MM-dd HH:mm:ss" date.
 */
public class TimeCountUtil {

    public static String format(String ctime) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .parse(net.toDataDay(ctime, "yyyy-MM-dd HH:mm:ss")).getTime();
            // Integer division floors each unit, e.g. 150 minutes gives 2小时前; a future time gives
            // a negative count, which is under 1 and so shows 刚刚.
            long minutes = (System.currentTimeMillis() - t) / 60000;
            if (minutes < 1) {
                return "刚刚";
            }
            if (minutes < 60) {
                return minutes + "分钟前";
            }
            if (minutes < 60 * 24) {
                return minutes / 60 + "小时前";
            }
            if (minutes < 60 * 24 * 30) {
                return minutes / (60 * 24) + "天前";
            }
            // From 30 days on, the yyyy-MM-dd date is shown; any parse failure returns the input
            // unchanged.
            return net.toDataDay(ctime, "");
        } catch (Exception e) {
            return ctime;
        }
    }
}
