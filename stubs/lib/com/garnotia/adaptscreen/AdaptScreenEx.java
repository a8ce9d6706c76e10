// Stand-in for the screen adaptation helper (com.garnotia.adaptscreen): rescales the Resources' display
// metrics so that designWidth "pt" units span the screen's shorter side.
package com.garnotia.adaptscreen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AdaptScreenEx {
    public static Resources adaptShorter(Resources resources, int designWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
        metrics.xdpi = shorter * 72f / designWidth;
        return resources;
    }
}
