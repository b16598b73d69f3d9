/*
 * Radio-group listener for WXPayEntryActivity. Its switch has only a default branch, so a change
 * of checked id changes no state.
 */
package com.draratra.happinesscar.wxapi;

import android.widget.RadioGroup;

class WXPayEntryActivity$26 implements RadioGroup.OnCheckedChangeListener
{
    final WXPayEntryActivity activity;

    WXPayEntryActivity$26(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id)
    {
        switch(id)
        {
        default:
            break;
        }
    }
}
