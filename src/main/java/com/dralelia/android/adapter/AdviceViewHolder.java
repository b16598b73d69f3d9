/*
 * Keeps an address row's layout and text views so AdviceAdapter can fill recycled rows again.
 */
package com.dralelia.android.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class AdviceViewHolder {
	final AdviceAdapter adapter;
	LinearLayout itemLayout;
	TextView addressText;

	public AdviceViewHolder(AdviceAdapter adapter) {
		this.adapter = adapter;
	}

}
