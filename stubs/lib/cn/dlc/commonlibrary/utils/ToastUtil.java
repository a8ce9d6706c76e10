// Stand-in for the common library's toast helper (cn.dlc.commonlibrary): one toast at a time, a new
// message replacing the one on screen.
package cn.dlc.commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast sToast;

    public static void showOne(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
