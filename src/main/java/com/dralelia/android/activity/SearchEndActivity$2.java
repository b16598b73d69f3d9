package com.dralelia.android.activity;

import android.content.DialogInterface;

/**
 * Re-record: closes the dialog and keeps the screen, so the user can hold the voice button again.
 */
class SearchEndActivity$2 implements DialogInterface.OnClickListener {
    final SearchEndActivity activity;

    SearchEndActivity$2(SearchEndActivity searchEndActivity) {
        activity = searchEndActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
