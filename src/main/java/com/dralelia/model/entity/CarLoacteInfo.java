/*
 * Holds one vehicle's position as latitude and longitude strings, together with its licence and
 * did. The constructor takes all four in the order did, latitude, longitude, licence, and setters
 * can replace any of them later.
 */
package com.dralelia.model.entity;

public class CarLoacteInfo {

	private String latitude;
	private String longitude;
	private String licence;
	
	private String did;

	public CarLoacteInfo(String did,String latitude, String longitude, String licence) {
		super();
		this.did = did;
		this.latitude = latitude;
		this.longitude = longitude;
		this.licence = licence;
	
	}

	public String getDid() {
		return did;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLicence() {
		return licence;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	
	
	
	
}
