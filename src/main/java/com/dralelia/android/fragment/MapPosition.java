/*
 * Mutable holder pairing an int index with an AMap LatLng for the MapFragment given at
 * construction; position is null and index is 0 until set.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;

public class MapPosition {
	private int index;
	private LatLng position;
	final MapFragment mapFragment;

	public MapPosition(MapFragment fragment) {
		mapFragment = fragment;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return this.position;
	}
}
