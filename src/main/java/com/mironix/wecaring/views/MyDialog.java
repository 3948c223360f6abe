/*
 * Builds message dialogs from the dialog_public layout in one of three button arrangements.
 * showDialog shows its dialog at once and tracks it in a static field, closing any dialog it
 * tracked before; hideLoadingDialog dismisses whatever is tracked. creatDialog builds the same
 * dialog but returns it unshown and untracked, so the caller owns it. In both, a click first
 * dismisses the dialog and then calls the matching listener, with which 0 for cancel and 1 for
 * confirm.
 */
package com.mironix.wecaring.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mironix.wecaring.R;

public class MyDialog {

    /**
     * Shared by showDialog and hideLoadingDialog; only the last dialog from showDialog is tracked,
     * until it closes.
     */
    private static Dialog mDialog;
    private static Animation doudong;

    /**
     * The static field keeps the loaded animation across dialogs, so only the first call loads it.
     */
    private static void init(Context context) {
        if (doudong == null) {
            doudong = AnimationUtils
                    .loadAnimation(context, R.anim.doudong);
        }
    }

    /**
     * @param activity
     * @param msg
     * @param dialogViewStyle 三种样式的切换字段(1: 两个按钮；2：有确定无取消 3：有取消无确定)
     * @param cancel_string   取消字段 可以为空
     * @param sure_string     确定字段  可以为空
     * @param cancle          取消监听
     * @param sure            确定监听
     */
    public static void showDialog(Activity activity, String msg,
                                  int dialogViewStyle, String cancel_string, String sure_string,
                                  final DialogInterface.OnClickListener cancle,
                                  final DialogInterface.OnClickListener sure) {
        // Only one dialog is tracked, so the previous one is closed before the new one takes its
        // place in mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        init(activity);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_public, null);
        TextView msgView = view
                .findViewById(R.id.dialog_public_msg);
        Button sure_btn = view.findViewById(R.id.button_sure);
        Button cancle_btn = view.findViewById(R.id.button_cancel);
        // Null texts keep the layout's labels. Both buttons must exist in the layout, since later
        // lines use them without null checks.
        if (null != cancle_btn && null != cancel_string) {
            cancle_btn.setText(cancel_string);
        }
        if (null != sure_btn && null != sure_string) {
            sure_btn.setText(sure_string);
        }
        // 1 shows both buttons, 2 hides cancel and 3 hides confirm; any other value leaves
        // visibility as the layout sets it. For example, style 2 with sure_string "OK" gives a
        // single OK button.
        switch (dialogViewStyle) {
            case 1:
                cancle_btn.setVisibility(View.VISIBLE);
                sure_btn.setVisibility(View.VISIBLE);
                break;
            case 2:
                cancle_btn.setVisibility(View.GONE);
                break;
            case 3:
                sure_btn.setVisibility(View.GONE);
                break;
        }
        msgView.setText(msg);
        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses through the shared field and then passes mDialog itself, so the
                // listener gets whatever dialog the field holds when the click runs.
                hideLoadingDialog();
                if (cancle != null) {
                    cancle.onClick(mDialog, 0);
                }
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideLoadingDialog();
                if (sure != null) {
                    sure.onClick(mDialog, 1);
                }
            }
        });
        mDialog = new Dialog(activity, R.style.myDialog);
        // Clears the field only while it still holds this dialog, so a late callback from a
        // replaced dialog cannot drop the newer one.
        mDialog.setOnDismissListener(dialog -> { if (mDialog == dialog) mDialog = null; });
        // The later setCancelable(true) overrides this call, so the back key closes the dialog
        // while touches outside it do not.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mydialogstyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * Dismisses the dialog tracked by showDialog, if there is one; that dialog's dismiss listener
     * then sets the field to null.
     */
    public static void hideLoadingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The caller must call show() on the result. Nothing here touches mDialog, so several such
     * dialogs can exist at once, and hideLoadingDialog does not reach them.
     */
    public static Dialog creatDialog(Activity activity, String msg,
                                     int dialogViewStyle, String cancel_string, String sure_string,
                                     final DialogInterface.OnClickListener cancle,
                                     final DialogInterface.OnClickListener sure) {

        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_public, null);
        TextView msgView = view
                .findViewById(R.id.dialog_public_msg);
        Button sure_btn = view.findViewById(R.id.button_sure);
        Button cancle_btn = view.findViewById(R.id.button_cancel);
        if (null != cancle_btn && null != cancel_string) {
            cancle_btn.setText(cancel_string);
        }
        if (null != sure_btn && null != sure_string) {
            sure_btn.setText(sure_string);
        }
        switch (dialogViewStyle) {
            case 1:
                cancle_btn.setVisibility(View.VISIBLE);
                sure_btn.setVisibility(View.VISIBLE);
                break;
            case 2:
                cancle_btn.setVisibility(View.GONE);
                break;
            case 3:
                sure_btn.setVisibility(View.GONE);
                break;
        }
        msgView.setText(msg);
        // Created before the listeners so the click handlers can capture this exact instance.
        Dialog dialog = new Dialog(activity, R.style.myDialog);
        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this returned dialog and hands it to the listener.
                dialog.dismiss();
                if (cancle != null) {
                    cancle.onClick(dialog, 0);
                }
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sure != null) {
                    sure.onClick(dialog, 1);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mydialogstyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // As in showDialog, this last call lets the back key cancel the dialog, while touches
        // outside it still do not.
        dialog.setCancelable(true);
        return dialog;
    }

}
