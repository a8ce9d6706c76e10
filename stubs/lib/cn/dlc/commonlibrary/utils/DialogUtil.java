// Stand-in for the common library's dialog helper (cn.dlc.commonlibrary): a dialog window's gravity and
// whether it fills the screen's width and height.
package cn.dlc.commonlibrary.utils;

import android.app.Dialog;
import android.view.ViewGroup;

public class DialogUtil {
    public static void setGravity(Dialog dialog, int gravity) {
        dialog.getWindow().setGravity(gravity);
    }

    public static void adjustDialogLayout(Dialog dialog, boolean matchWidth, boolean matchHeight) {
        dialog.getWindow().setLayout(
                matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
