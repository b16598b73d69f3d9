package com.dralelia.android.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the view it is set on, as HappinessSearchEndAddress's touch listener
 * does.
 */
class SearchAddressEnd$2 implements View.OnTouchListener {
	final SearchAddressEnd activity;

	SearchAddressEnd$2(SearchAddressEnd searchAddressEnd) {
		activity = searchAddressEnd;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
