/*
 * One click listener serves the saved-address popup: its home, work and common shortcuts, its
 * close and cancel controls, and its confirm button. When no address is known, tapping a shortcut
 * opens the scroll panel with a hint. For the placeholder values it opens CommonAddressActivity.
 * Otherwise it reveals the view held in its tag and records the chosen slot (1 home, 2 work, 3
 * common) on the confirm button. Confirming reads that slot back, picks the matching address and
 * coordinate fields filled by HomeFragment$14, and starts the order view with them.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.activity.CommonAddressActivity;

class HomeFragment$13 implements View.OnClickListener {
    final HomeFragment homeFragment;

    HomeFragment$13(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // These stay null for an unrecognised slot, in which case setupOrderView receives nulls.
        String addressName = null;
        String addressCoordinate = null;
        switch (v.getId()) {
            // Common-address shortcut; the three shortcut cases share this pattern and differ only
            // in the field read, the editor Type and the slot number stored.
            case 2131689652:
                // A null or empty address means none was loaded, so the scroll panel opens and a
                // hint toast is shown.
                if (this.homeFragment.commonAddress == null || this.homeFragment.commonAddress.equals("")) {
                    this.homeFragment.toggleScrollPanel(true);
                    this.homeFragment.showToast(this.homeFragment.getActivity().getString(2131231277));
                    return;
                } else if (this.homeFragment.commonAddress.equals("96166") || this.homeFragment.commonAddress.equals("null")) {
                    Intent intent = new Intent(this.homeFragment.getActivity(), CommonAddressActivity.class);
                    intent.putExtra("Type", "3");
                    intent.putExtra("City", this.homeFragment.cityName);
                    this.homeFragment.startActivityForResult(intent, 150);
                    return;
                } else {
                    ((View) v.getTag()).setVisibility(View.VISIBLE);
                    if (this.homeFragment.addressPopup != null) {
                        ((TextView) this.homeFragment.addressPopupView.findViewById(2131690570)).setTag(2131689482, Integer.valueOf(3));
                        return;
                    } else {
                        // Without a popup instance no slot is stored, and a toast is shown
                        // instead.
                        this.homeFragment.showToast(this.homeFragment.getActivity().getString(2131230896));
                        return;
                    }
                }
            case 2131690456:
                Log.e("tvHomeAddr", "addr:" + this.homeFragment.homeAddress);
                if (this.homeFragment.homeAddress == null || this.homeFragment.homeAddress.equals("")) {
                    this.homeFragment.toggleScrollPanel(true);
                    this.homeFragment.showToast(this.homeFragment.getActivity().getString(2131231277));
                    return;
                } else if (this.homeFragment.homeAddress.equals("96166") || this.homeFragment.homeAddress.equals("null")) {
                    Intent jumpAddr = new Intent(this.homeFragment.getActivity(), CommonAddressActivity.class);
                    // The home shortcut opens the editor with Type "1".
                    jumpAddr.putExtra("Type", "1");
                    jumpAddr.putExtra("City", this.homeFragment.cityName);
                    this.homeFragment.startActivityForResult(jumpAddr, 150);
                    return;
                } else {
                    ((View) v.getTag()).setVisibility(View.VISIBLE);
                    if (this.homeFragment.addressPopup != null) {
                        ((TextView) this.homeFragment.addressPopupView.findViewById(2131690570)).setTag(2131689482, Integer.valueOf(1));
                        return;
                    } else {
                        this.homeFragment.showToast(this.homeFragment.getActivity().getString(2131230896));
                        return;
                    }
                }
            case 2131690457:
                if (this.homeFragment.workAddress == null || this.homeFragment.workAddress.equals("")) {
                    this.homeFragment.toggleScrollPanel(true);
                    this.homeFragment.showToast(this.homeFragment.getActivity().getString(2131231277));
                    return;
                } else if (this.homeFragment.workAddress.equals("96166") || this.homeFragment.workAddress.equals("null")) {
                    Intent intent2 = new Intent(this.homeFragment.getActivity(), CommonAddressActivity.class);
                    // The work shortcut opens the editor with Type "2".
                    intent2.putExtra("Type", "2");
                    intent2.putExtra("City", this.homeFragment.cityName);
                    this.homeFragment.startActivityForResult(intent2, 150);
                    return;
                } else {
                    ((View) v.getTag()).setVisibility(View.VISIBLE);
                    if (this.homeFragment.addressPopup != null) {
                        ((TextView) this.homeFragment.addressPopupView.findViewById(2131690570)).setTag(2131689482, Integer.valueOf(2));
                        return;
                    } else {
                        this.homeFragment.showToast(this.homeFragment.getActivity().getString(2131230896));
                        return;
                    }
                }
            case 2131690458:
                this.homeFragment.addressPopup.dismiss();
                return;
            case 2131690569:
                ((View) v.getTag()).setVisibility(View.GONE);
                return;
            case 2131690570:
                // Confirming proceeds only when both tags are set: the view to hide under one key
                // and the slot number under the other. If either is missing, it falls through to
                // default and does nothing.
                if (!(v.getTag(2131689481) == null || v.getTag(2131689482) == null)) {
                    ((View) v.getTag(2131689481)).setVisibility(View.GONE);
                    // The slot was stored as an Integer, so toString and parseInt recover it. Slot
                    // 0 only shows a toast; slot 2, for example, selects workAddress and
                    // workCoordinate.
                    switch (Integer.parseInt(v.getTag(2131689482).toString())) {
                        case 0:
                            this.homeFragment.showToast(this.homeFragment.getActivity().getString(2131230896));
                            return;
                        case 1:
                            addressName = this.homeFragment.homeAddress;
                            addressCoordinate = this.homeFragment.homeCoordinate;
                            break;
                        case 2:
                            addressName = this.homeFragment.workAddress;
                            addressCoordinate = this.homeFragment.workCoordinate;
                            break;
                        case 3:
                            addressName = this.homeFragment.commonAddress;
                            addressCoordinate = this.homeFragment.commonCoordinate;
                            break;
                        default:
                            break;
                    }
                    if (this.homeFragment.addressPopup != null) {
                        this.homeFragment.addressPopup.dismiss();
                    }
                    // The current time is passed on as the order's timestamp.
                    long timestamp = System.currentTimeMillis();
                    Log.e("wb", "???????????" + addressCoordinate);
                    // All three slots start the order view with the same boolean flags; only the
                    // address and coordinate differ.
                    this.homeFragment.setupOrderView(addressName, addressCoordinate, false, true, false, timestamp);
                    return;
                }
            default:
                return;
        }
    }
}
