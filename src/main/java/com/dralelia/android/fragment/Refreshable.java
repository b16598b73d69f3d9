/*
 * Single-method interface for work a caller triggers on each tick.
 */
package com.dralelia.android.fragment;

public interface Refreshable {
	public void onTick();
}
