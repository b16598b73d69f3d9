/*
 * Receives the chosen car type together with the trip distance and minutes.
 */
package com.dralelia.android.customControls;

import com.dralelia.model.entity.CarType;

public interface CarChooseListener {
	void chooseCarInfo(CarType type, float distanceNum, long mTime);
}
