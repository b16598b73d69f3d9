package com.dralelia.android.activity;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.web.WebActivity;

/**
 * Opens the help page in WebActivity, passing the address in the "webUrl" extra.
 */
class EmergencyHelpActivity$3 implements View.OnClickListener {
    final EmergencyHelpActivity activity;

    EmergencyHelpActivity$3(EmergencyHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WebActivity.class);
        intent.putExtra("webUrl", "https://api.ride-service.example/xxx/about/warning.html");
        this.activity.startActivity(intent);
    }
}
