package com.dralelia.android.activity;

import android.graphics.Bitmap;

class TriprecorInfoActivity$2$1 extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final TriprecorInfoActivity$2 outerCallback;

    TriprecorInfoActivity$2$1(TriprecorInfoActivity$2 callback) {
        this.outerCallback = callback;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        this.outerCallback.outerActivity.driverAvatar.setImageBitmap(resource);
    }
}
