package com.dralelia.android.activity;

import android.view.View;

class ManagerServiceActivity$1 implements View.OnClickListener {
    final ManagerServiceActivity activity;

    ManagerServiceActivity$1(ManagerServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * The header back button just closes this screen.
     */
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
