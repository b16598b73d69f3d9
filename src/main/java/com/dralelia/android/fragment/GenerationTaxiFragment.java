/*
 * Screen built on TopMenuBaseFragment that uses the fragment_generation layout returned by
 * setContentId. initView looks up the left arrow button and registers click handlers on it and on
 * the inherited start and destination address views. All three handlers have empty bodies.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.dralelia.android.R;

public class GenerationTaxiFragment extends TopMenuBaseFragment {
    private ImageButton imageButton;

    @Override
    public View initView(View topview) {
        imageButton = (ImageButton) topview.findViewById(R.id.left_arrow_btn);
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Returns the same view it received, so the caller keeps the inflated layout.
        return topview;
    }

    @Override
    public int setContentId() {
        return R.layout.fragment_generation;
    }
}
