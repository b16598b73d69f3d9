/*
 * Receives a tapped service and whether it sits in the shown section.
 */
package com.dralelia.android.adapter;

import android.view.View;

import com.dralelia.model.entity.CityService;

public interface OnServiceClickListener
{
    void onServiceClick(View view, CityService service,boolean shown);
}
