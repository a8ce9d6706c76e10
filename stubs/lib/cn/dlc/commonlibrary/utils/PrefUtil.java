// Stand-in for the common library's preferences helper (cn.dlc.commonlibrary): strings kept in the app's
// SharedPreferences; init(Context) must run first (the App class calls it).
package cn.dlc.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    private static PrefUtil sDefault;
    private final SharedPreferences mPrefs;

    private PrefUtil(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static void init(Context context) {
        sDefault = new PrefUtil(context.getSharedPreferences("PrefUtil", Context.MODE_PRIVATE));
    }

    public static PrefUtil getDefault() {
        return sDefault;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
