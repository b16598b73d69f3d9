package com.dralelia.android.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Click handler for the add row: opens the system contact picker.
 */
class EmergencyContactActivity$2 implements View.OnClickListener {
    final EmergencyContactActivity activity;

    EmergencyContactActivity$2(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The picker opens only when the permission check returns true.
        if (this.activity.requestPermissionsFor(122)) {
            Intent contact = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            // 4095 must stay equal to the 0xfff checked in onActivityResult.
            this.activity.startActivityForResult(contact, 4095);
        }
    }
}
