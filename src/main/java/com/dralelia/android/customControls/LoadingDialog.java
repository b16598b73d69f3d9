/*
 * Shows a frame animation while work is in progress. onCreate sets the layout, puts the progress
 * frame drawable behind the image and starts it, and cancelling the dialog stops it.
 */
package com.dralelia.android.customControls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dralelia.android.R;

public class LoadingDialog extends Dialog {
    AnimationDrawable animation;
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        ImageView animateImage = (ImageView)findViewById(R.id.animImage);
        animateImage.setBackgroundResource(R.drawable.progress_dialog_frame);
        // The background is read back as an AnimationDrawable, so the frame resource must be an
        // animation list or the cast fails.
        animation = (AnimationDrawable) animateImage.getBackground();
        animation.start();

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                animation.stop();
            }
        });
    }
}
