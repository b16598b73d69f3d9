/*
 * Item-click listener for a list on the home screen. Position 1 opens the destination address
 * picker through getDestinationAddressActivity(2, 2), position 8 starts AddServiceActivity, and
 * every other position is ignored.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dralelia.android.activity.AddServiceActivity;

class HomeFragment$11 implements AdapterView.OnItemClickListener {
    final HomeFragment homeFragment;

    HomeFragment$11(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 1) {
            this.homeFragment.getDestinationAddressActivity(2, 2);
        }
        if (i == 8) {
            this.homeFragment.startActivity(new Intent(this.homeFragment.getActivity(), AddServiceActivity.class));
        }
    }
}
