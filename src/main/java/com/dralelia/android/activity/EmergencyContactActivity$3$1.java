package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.view.View;

import com.dralelia.model.entity.ChangeContactEvent;

/**
 * Confirm button of the delete dialog. It removes the contact at the long-pressed position.
 */
class EmergencyContactActivity$3$1 implements View.OnClickListener
{
    final EmergencyContactActivity$3 longClickListener;
    final AlertDialog dialog;
    final int position;
    
    EmergencyContactActivity$3$1(final EmergencyContactActivity$3 longClickListener, final AlertDialog dialog, final int position) {
        this.longClickListener = longClickListener;
        this.dialog = dialog;
        this.position = position;
    }
    
    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
        // position was captured when the dialog opened. The list is assumed unchanged while the
        // dialog is shown.
        this.longClickListener.activity.contacts.remove(this.longClickListener.activity.contacts.get(this.position));
        this.longClickListener.activity.adapter.notifyDataSetChanged();
        // Going from five to four brings the add row back. Any other size leaves it as it is.
        if (this.longClickListener.activity.contacts.size() == 4) {
            this.longClickListener.activity.rlUserInforCoupon.setVisibility(View.VISIBLE);
        }
        // Persists the change and notifies other screens, in the same order as when adding.
        this.longClickListener.activity.saveContacts();
        org.greenrobot.eventbus.EventBus.getDefault().post(new ChangeContactEvent());
    }
}
