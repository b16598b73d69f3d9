/*
 * Pairs a title with an int car type and a boolean flag, and can be serialized.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

public class TitleHasBean implements Serializable {
	private String title;
	private int carType;
	/**
	 * Its accessors follow boolean naming as isHas() and setHas(), and it stays false until set.
	 */
	private boolean isHas;
	
	
	public int getCarType() {
		return carType;
	}
	public String getTitle() {
		return title;
	}
	public boolean isHas() {
		return isHas;
	}
	public void setCarType(int carType) {
		this.carType = carType;
	}
	public void setHas(boolean isHas) {
		this.isHas = isHas;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	

}
