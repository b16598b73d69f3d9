/*
 * Pairs a license_plate string with an isLicensePlate flag; they start as null and false and
 * change only through the setters.
 */
package com.dralelia.model.entity;

public class LicensePlateBean {

	private boolean isLicensePlate;
	private String license_plate;
	
	public String getLicense_plate() {
		return license_plate;
	}
	public boolean isLicensePlate() {
		return isLicensePlate;
	}
	public void setLicensePlate(boolean isLicensePlate) {
		this.isLicensePlate = isLicensePlate;
	}
	public void setLicense_plate(String license_plate) {
		this.license_plate = license_plate;
	}
	
	
	
	
}
