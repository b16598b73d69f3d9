/*
 * Groups MapPosition items under one AMap Marker with an int index, for the MapFragment fixed at
 * construction. The list is kept as given, so caller changes show through getItems; marker and
 * items stay null until set.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.Marker;

import java.util.List;

public class MarkerCluster {
	private int index;
	private Marker marker;
	private List<MapPosition> items;
	final MapFragment mapFragment;

	public MarkerCluster(MapFragment fragment) {
		mapFragment = fragment;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public void setItems(List<MapPosition> items) {
		this.items = items;
	}

	public List<MapPosition> getItems() {
		return items;
	}

	public Marker getMarker() {
		return marker;
	}
}
