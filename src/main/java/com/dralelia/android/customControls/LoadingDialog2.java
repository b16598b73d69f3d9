/*
 * Wraps a Dialog showing a text view and an image whose frame animation loops. show and
 * showWithMessage restart the animation and show the dialog, and dismiss closes it and stops the
 * animation. Touches outside the dialog do not close it.
 */
package com.dralelia.android.customControls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;

/**
 * 自定义等待提示框
 *
 */
public class LoadingDialog2 {

    public Dialog dialog;

    // 动画效果
    private AnimationDrawable frameAnimation = null;

    private TextView messageView;

    public LoadingDialog2(Context context, String message) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(2130903216, null);
        messageView = (TextView) layout.findViewById(R.id.txtLoading);


        ImageView loadingImage = (ImageView) layout.findViewById(R.id.imgLoading);
        loadingImage.setImageResource(2130837611);
        // The image's drawable must be an AnimationDrawable or this cast throws; setOneShot(false)
        // makes the frames loop until stop is called.
        frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
        frameAnimation.setOneShot(false);
        frameAnimation.start();


        dialog = new Dialog(context, 2131362204);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);

    }


    /**
     * Shows the loading dialog
     */
    public void show() {
        frameAnimation.start();
        dialog.show();
    }

    public void showWithMessage(String message) {
        messageView.setText(message);
        frameAnimation.start();
        dialog.show();
    }

    /**
     * Hides the loading dialog
     */
    public void dismiss() {
        // Guarded by isShowing, so calling dismiss on a hidden dialog changes nothing, not even
        // the animation.
        if (dialog.isShowing()) {
            dialog.dismiss();
            frameAnimation.stop();
        }
    }
}
