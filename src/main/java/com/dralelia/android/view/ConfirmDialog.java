/*
 * Builds its whole layout in code: a white vertical panel holds a centred black message above a
 * row of two equal-width buttons, Cancel on the left and OK on the right. Both buttons come from
 * makeButton, which wraps the caller's listener.
 */
package com.dralelia.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with Cancel and OK buttons. Either button closes the dialog and then runs its
 * listener (a null listener only closes it). cancelable: whether Back or a touch outside closes it.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String message, final View.OnClickListener okListener,
                         final View.OnClickListener cancelListener, boolean cancelable) {
        super(context);
        // Must come before setContentView, because the platform rejects a window feature request
        // made after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        // 16dp converted to pixels; at density 2.0, pad is 32 and the panel's bottom padding, pad
        // / 2, is 16.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        // Width 0 with weight 1 on both buttons splits the row's width evenly between them.
        buttons.addView(makeButton(context, "取消", cancelListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(makeButton(context, "确定", okListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        setContentView(root);
    }

    private Button makeButton(Context context, String text, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already closed even
                // if the listener throws.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }
}
