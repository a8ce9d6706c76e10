// Stand-in for the common library's waiting dialog (cn.dlc.commonlibrary): an Android Dialog with a
// spinning ProgressBar and a message line, built in code.
package cn.dlc.commonlibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitingDialogImpl implements WaitingDialog {
    private final Dialog mDialog;
    private final TextView mMessage;

    private WaitingDialogImpl(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setPadding(pad, 0, 0, 0);
        layout.addView(mMessage);
        mDialog.setContentView(layout);
    }

    public static WaitingDialog newDialog(Context context) {
        return new WaitingDialogImpl(context);
    }

    @Override
    public WaitingDialog setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public WaitingDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }
}
