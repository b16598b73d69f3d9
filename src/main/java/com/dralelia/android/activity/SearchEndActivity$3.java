package com.dralelia.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Confirms the recording. It returns only "audioPath" under code 121, with no address or
 * coordinates.
 */
class SearchEndActivity$3 implements DialogInterface.OnClickListener {
    final SearchEndActivity activity;

    SearchEndActivity$3(SearchEndActivity searchEndActivity) {
        activity = searchEndActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        dialog.dismiss();
        intent.putExtra("audioPath", activity.audioPath);
        activity.setResult(121, intent);
        activity.finish();
    }
}
