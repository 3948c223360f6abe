/*
 * Shows one full-screen loading dialog at a time, with an animated image and a text, and tracks it
 * in a static field. showLoadingDialog closes any visible dialog before building a new one, and
 * hideLoadingDialog dismisses the current one, whose dismiss listener then clears the field.
 */
package com.mironix.wecaring.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.wecaring.R;

public class LoadingDialog {

    private static Dialog mDialog;

    public static void showLoadingDialog(Activity activity, String loadingText) {
        // Replacing the dialog instead of stacking keeps one on screen; a failed dismiss is only
        // logged, so the new dialog still opens.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = view.findViewById(R.id.dialog_view);
        ImageView loadingImage = view.findViewById(R.id.loding_image_icon);
        TextView loadingTextView = view.findViewById(R.id.loding_textview_title);
        Animation loadingAnimation = AnimationUtils
                .loadAnimation(activity, R.anim.loading_animation);
        loadingImage.startAnimation(loadingAnimation);
        loadingTextView.setText(loadingText);
        mDialog = new Dialog(activity, R.style.loading_custom_style);
        // Once this dialog closes, the field lets go of it (and of its activity).
        mDialog.setOnDismissListener(dialog -> { if (mDialog == dialog) mDialog = null; });
        mDialog.setCancelable(true);
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        mDialog.show();
    }


    /**
     * Does nothing when no dialog is tracked.
     */
    public static void hideLoadingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
