/*
 * Plain holder for a province's name and its cities. The XML handler gives it an empty list when
 * the province starts and appends each city as it ends.
 */
package com.dralelia.android.region.model;

import java.util.List;

public class ProvinceModel {

	private String name;
	private List<CityModel> cities;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setCities(List<CityModel> cities) {
		this.cities = cities;
	}
	
	public List<CityModel> getCities() {
		return cities;
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cities + "]";
	}

}
