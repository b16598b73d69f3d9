package com.dralelia.android.activity;

import android.graphics.Bitmap;

class TriprecorInfoActivity$2$1 extends com.bumptech.glide.f.b.g<Bitmap> {
    final TriprecorInfoActivity$2 outerCallback;

    TriprecorInfoActivity$2$1(TriprecorInfoActivity$2 callback) {
        this.outerCallback = callback;
    }

    @Override
    public void a(Bitmap resource, com.bumptech.glide.f.a.d<? super Bitmap> transition) {
        this.outerCallback.outerActivity.driverAvatar.setImageBitmap(resource);
    }
}
