/*
 * Empty Activity subclass with no behavior beyond the base class.
 */
package com.dralelia.android.fragment;

import android.app.Activity;

public class HomeActivity extends Activity {
}
