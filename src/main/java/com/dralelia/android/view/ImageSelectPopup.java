package com.dralelia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.File;

/**
 * Bottom panel to pick a photo for the owner activity: "take photo" starts the camera with
 * request code 200 and keeps the file it writes as the photo path; "album" starts the gallery with
 * request code 100 (the owner reads the picked image from the result).
 */
public class ImageSelectPopup extends PopupWindow {
    static final int REQUEST_ALBUM = 100;
    static final int REQUEST_CAMERA = 200;

    private final Activity activity;
    private String photoPath = "";

    public ImageSelectPopup(View contentView, int width, int height, boolean focusable, Activity activity) {
        super(contentView, width, height, focusable);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * Shows the panel over the screen laid out by layoutId, at the bottom of the owner's window.
     */
    public void show(int layoutId) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        addButton(panel, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                takePhoto();
            }
        });
        addButton(panel, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        addButton(panel, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(panel);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void takePhoto() {
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // A millisecond timestamp gives each shot its own file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        photoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android 7 the camera gets the file through the app's FileProvider, as the update's
        // install does.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, "com.draratra.happinesscar.fileprovider", file) : Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    static void addButton(LinearLayout panel, String text, View.OnClickListener listener) {
        Button button = new Button(panel.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
