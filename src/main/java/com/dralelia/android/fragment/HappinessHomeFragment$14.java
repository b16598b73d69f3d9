/*
 * Click handler whose only action is to dismiss the fragment's tipDialog.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HappinessHomeFragment$14 implements View.OnClickListener {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$14(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.tipDialog.dismiss();
    }
}
