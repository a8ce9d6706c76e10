// Stand-in for the common library's waiting dialog type (cn.dlc.commonlibrary): what BaseActivity calls.
package cn.dlc.commonlibrary.ui.dialog;

public interface WaitingDialog {
    WaitingDialog setMessage(CharSequence message);

    WaitingDialog setCancelable(boolean cancelable);

    void show();

    boolean isShowing();

    void dismiss();
}
