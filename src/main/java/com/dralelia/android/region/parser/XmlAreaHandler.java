/*
 * SAX handler that builds a province, city and district tree from nested elements. startElement
 * makes a fresh model for each such element and fills it by attribute position. endElement adds
 * the finished model to its parent, or, for a province, to the result list.
 */
package com.dralelia.android.region.parser;

import com.dralelia.android.region.model.CityModel;
import com.dralelia.android.region.model.DistrictModel;
import com.dralelia.android.region.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML处理类
 */
public class XmlAreaHandler extends DefaultHandler{
	/**
	 * This list is never cleared, so a handler reused for a second parse appends to the first
	 * result; use a new handler for each document.
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	
	/**
	 * These first models have no lists, so a city or district that ends before any province or
	 * city start throws NullPointerException.
	 */
	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	DistrictModel currentDistrict = new DistrictModel();
	
	public List<ProvinceModel> getProvinces(){
		return provinces;
	}
	
	/* 
	 * 字符串
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
	}
	
	/**
	 * 判断元素标签值
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if(qName.equals("district")){
			
			currentCity.getDistricts().add(currentDistrict);
		} else if(qName.equals("city")){
			
			currentProvince.getCities().add(currentCity);
		} else if(qName.equals("province")){

			provinces.add(currentProvince);
		}
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() {
		
	}
	
	
	
	/**
	 * 初始化
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if(qName.equals("province")){
			currentProvince = new ProvinceModel();
			// Attributes are read by index, not by name. The name must come first and, for
			// districts, the zipcode second; a missing index gives null.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCities(new ArrayList<CityModel>());
		} else if(qName.equals("city")){
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistricts(new ArrayList<DistrictModel>());
		} else if(qName.equals("district")){
			currentDistrict  = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			currentDistrict.setZipcode(attributes.getValue(1));
		}
	}
}
