/*
 * Tracks one vehicle on an AMap map: its SmoothMoveMarker, plate, last LatLng, location time, a
 * list of points, visibility and a start time. The marker is fixed at construction, and the other
 * fields start at their defaults, with points as an empty ArrayList. getPoints hands out the live
 * list, so callers that append to it change this object directly.
 */
package com.dralelia.model.entity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;

import java.util.ArrayList;
import java.util.List;

public class EagleDiverPoint {
	
	private String carPlant;//车牌号
	private LatLng lastLatLng;
	private SmoothMoveMarker smoothMarker;
	private long locTime;
	private List<LatLng> points = new ArrayList<LatLng>();
	private boolean isShow;
	private int StartTime;
	
	public EagleDiverPoint(SmoothMoveMarker smoothMarker){
		this.smoothMarker=smoothMarker;
	}

	public String getCarPlant() {
		return carPlant;
	}
	public LatLng getLastLatLng() {
		return lastLatLng;
	}
	public long getLocTime() {
		return locTime;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public SmoothMoveMarker getSmoothMarker() {
		return smoothMarker;
	}

	public int getStartTime() {
		return StartTime;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setCarPlant(String carPlant) {
		this.carPlant = carPlant;
	}

	public void setLastLatLng(LatLng lastLatLng) {
		this.lastLatLng = lastLatLng;
	}

	public void setLocTime(long locTime) {
		this.locTime = locTime;
	}

	
	/**
	 * Replaces the list reference, so the previous list is no longer tied to this object; passing
	 * null makes later getPoints calls return null.
	 */
	public void setPoints(List<LatLng> points) {
		this.points = points;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setSmoothMarker(SmoothMoveMarker smoothMarker) {
		this.smoothMarker = smoothMarker;
	}

	public void setStartTime(int startTime) {
		StartTime = startTime;
	}
	

}
