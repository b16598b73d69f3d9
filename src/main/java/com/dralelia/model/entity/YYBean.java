/*
 * Holds a boolean flag and a time string; the flag is false and the time null until their setters
 * run.
 */
package com.dralelia.model.entity;

public class YYBean {
	private boolean isYY;
	private String yyTime;
	public String getYyTime() {
		return yyTime;
	}
	public boolean isYY() {
		return isYY;
	}
	public void setYY(boolean isYY) {
		this.isYY = isYY;
	}
	public void setYyTime(String yyTime) {
		this.yyTime = yyTime;
	}

}
