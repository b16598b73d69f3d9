/*
 * An AlertDialog subclass whose public methods build and show separate AlertDialogs rather than
 * this instance. showCustomView puts a caller-supplied view into a fresh dialog, and showMessage
 * builds a title and message dialog with optional buttons. Neither dialog closes on an outside
 * touch. dismissCustom reaches only the dialog from the latest showCustomView call.
 */
package com.dralelia.android.customControls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends AlertDialog {

    private   AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Context context;
    private AlertDialog customDialog;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, int gravity) {
        this(context);
        // Gravity is set on this instance's own window, not on the dialogs that the show methods
        // create.
        getWindow().setGravity(gravity);
    }

    DialogInterface.OnKeyListener backKeyListener = new BackKeyListener(this);

    public void dismissCustom() {
        if (this.customDialog != null) {
            customDialog.dismiss();
        }
    }

    public void showCustomView(View view) {
        // Each call replaces the stored reference, so dismissCustom can only close the most recent
        // custom dialog.
        this.customDialog = new AlertDialog.Builder(context).create();
        this.customDialog.setCanceledOnTouchOutside(false);
        this.customDialog.show();
        Window window = customDialog.getWindow();
        window.addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
        // AlertDialog sets this flag when its own content has no editable view; clearing it lets
        // the soft keyboard open for inputs inside the added view.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * title1 and title2 label the positive and negative buttons; each button, when shown, just
     * dismisses the dialog.
     */
    public void showMessage(String title, String message, boolean showYesButton,
                            boolean showNoButton, String title1, String title2, final boolean flag) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        if (showYesButton) {
            builder.setPositiveButton(title1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (flag) {

                            }
                        }
                    });
        }
        if (showNoButton) {
            builder.setNegativeButton(title2,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
