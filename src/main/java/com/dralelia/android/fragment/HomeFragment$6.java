/*
 * Touch listener that returns true for every event, so it consumes all touches and the view's own
 * touch handling never runs.
 */
package com.dralelia.android.fragment;

import android.view.MotionEvent;
import android.view.View;

class HomeFragment$6 implements View.OnTouchListener{
	final HomeFragment fragment;
	HomeFragment$6(HomeFragment nothing)
	{
		super();
		this.fragment = nothing;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{

		return true;
	}
}
