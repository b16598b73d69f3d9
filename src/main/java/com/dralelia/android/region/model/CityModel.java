/*
 * Plain holder for a city's name and its districts. The XML handler gives it an empty list when
 * the city starts and appends each district as it ends.
 */
package com.dralelia.android.region.model;

import java.util.List;

public class CityModel {

	private String name;
	private List<DistrictModel> districts;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDistricts(List<DistrictModel> districts) {
		this.districts = districts;
	}

	public List<DistrictModel> getDistricts() {
		return districts;
	}

	@Override
	public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districts + "]";
	}
}
