/*
 * A GridView that logs the action code of every touch event it dispatches under the tag "tedu",
 * then hands the event to GridView unchanged, so scrolling and selection behave as in the base
 * class.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

public class BanScrollGridView extends GridView {

	public BanScrollGridView(Context context) {
		super(context);
	}
	public BanScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BanScrollGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.d("tedu", "dispatchTouchEvent: "+ev.getAction());
		return super.dispatchTouchEvent(ev);
	}
}
