package com.dralelia.android.activity;

import com.dralelia.android.R;
import com.dralelia.android.fragment.MainCallback;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

/**
 * Shows start_layout: the navigation page (HomeNavigationFragment) and the account drawer that
 * its menu button opens through refreshMain.
 */
public class MainAty extends FragmentActivity implements MainCallback
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.start_layout);
    }

    @Override
    public void refreshMain()
    {
        ((DrawerLayout) findViewById(R.id.start_drawer)).openDrawer(Gravity.LEFT);
    }
}
