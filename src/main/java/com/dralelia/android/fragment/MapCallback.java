/*
 * Listener that is told of begin, cancel, error and finish, and that receives a result as nation,
 * province, city and street strings.
 */
package com.dralelia.android.fragment;

public interface MapCallback {
	public void onResult(String nations, String provinces, String cities,
			String street);

	public void onError();

	public void onFinish();

	public void onBegin();

	public void onCancel();
}
