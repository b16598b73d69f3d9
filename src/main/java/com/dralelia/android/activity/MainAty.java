package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.app.Activity;
import android.os.Bundle;

/**
 * Only shows start_layout.
 */
public class MainAty extends Activity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.start_layout);
    }
}
