/*
 * Loads the bundled province_data.xml asset through the popup's context and parses it with SAX
 * into a province, city and district tree via XmlAreaHandler. It then flattens that tree into the
 * public lookup tables that callers read. The first province, its first city and that city's first
 * district become the default selection fields. Both load methods run the same steps, and the
 * tables stay empty until one of them has been called. Nothing is cleared beforehand, so a
 * repeated load overwrites entries with equal keys and keeps the rest.
 */
package com.dralelia.android.customControls;

import android.content.res.AssetManager;

import com.dralelia.android.region.model.CityModel;
import com.dralelia.android.region.model.DistrictModel;
import com.dralelia.android.region.model.ProvinceModel;
import com.dralelia.android.region.parser.XmlAreaHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressDataLoader {
    /**
     * Owner whose context supplies the AssetManager; it must have a context before a load runs.
     */
    final AreaPickerPopup popup;

    /**
     * Province name to the names of its cities, in file order.
     */
    public Map<String, String[]> cities;
    /**
     * City name to the names of its districts. It is keyed by city name alone, so a city name used
     * under two provinces keeps only the later province's districts.
     */
    public Map<String, String[]> districts;
    /**
     * District name to the code from getZipcode. A district name that repeats anywhere in the file
     * keeps the last code read.
     */
    public Map<String, String> codesByName;
    public String[] provinceNames;
    public String firstProvince;
    public String firstCity;
    public String firstDistrict;
    public String firstDistrictCode;

    public AddressDataLoader(AreaPickerPopup popup) {
        this.popup = popup;
        cities = new HashMap<String, String[]>();
        districts = new HashMap<String, String[]>();
        codesByName = new HashMap<String, String>();
        // The district defaults start as empty strings while firstProvince and firstCity start
        // null, so a file with no cities leaves the district fields at "".
        firstDistrict = "";
        firstDistrictCode = "";
    }

    public void loadRegions() {
        AssetManager asset = popup.context.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlAreaHandler handler = new XmlAreaHandler();
            // 将解析出来的数据存放到了handler的province中
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getProvinces();
            // Defaults come from index 0 at each level. If the first city has no districts, get(0)
            // throws and the catch below ends the load before any table is filled.
            if (provinceList != null && !provinceList.isEmpty()) {
                this.firstProvince = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCities();
                if (cityList != null && !cityList.isEmpty()) {
                    this.firstCity = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistricts();
                    this.firstDistrict = districtList.get(0).getName();
                    this.firstDistrictCode = districtList.get(0).getZipcode();
                }
            }
            provinceNames = new String[provinceList.size()];
            // Example: for one province A with cities X and Y, where X holds districts d1 and d2,
            // this leaves provinceNames = [A], cities = {A: [X, Y]}, districts = {X: [d1, d2], Y:
            // [...]} and codesByName with entries for d1 and d2.
            for (int j = 0; j < provinceList.size(); j++) {
                provinceNames[j] = provinceList.get(j).getName();
                List<CityModel> cityList = provinceList.get(j).getCities();
                String[] cityNames = new String[cityList.size()];
                for (int k = 0; k < cityList.size(); k++) {
                    cityNames[k] = cityList.get(k).getName();
                    List<DistrictModel> districtList = cityList.get(k).getDistricts();
                    String[] distrinctArray = new String[districtList.size()];
                    DistrictModel[] distrinctArrayModel = new DistrictModel[districtList.size()];
                    for (int n = 0; n < districtList.size(); n++) {
                        DistrictModel districtModel = new DistrictModel(districtList.get(n).getName(), districtList.get(n).getZipcode());
                        codesByName.put(districtList.get(n).getName(), districtList.get(n).getZipcode());
                        distrinctArrayModel[n] = districtModel;
                        distrinctArray[n] = districtModel.getName();
                    }
                    districts.put(cityNames[k], distrinctArray);
                }
                cities.put(provinceList.get(j).getName(), cityNames);
            }
        } catch (Throwable e) {
            // Any failure, such as a missing asset or malformed XML, is only printed. Fields set
            // before it keep their values and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Performs the same parse and fills the same fields as loadRegions, step for step.
     */
    public void loadRegionsWithDefault(String defaultText) {
        AssetManager asset = popup.context.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlAreaHandler handler = new XmlAreaHandler();
            // 将解析出来的数据存放到了handler的province中
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getProvinces();
            if (provinceList != null && !provinceList.isEmpty()) {
                this.firstProvince = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCities();
                if (cityList != null && !cityList.isEmpty()) {
                    this.firstCity = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistricts();
                    this.firstDistrict = districtList.get(0).getName();
                    this.firstDistrictCode = districtList.get(0).getZipcode();
                }
            }
            provinceNames = new String[provinceList.size()];
            for (int j = 0; j < provinceList.size(); j++) {
                provinceNames[j] = provinceList.get(j).getName();
                List<CityModel> cityList = provinceList.get(j).getCities();
                String[] cityNames = new String[cityList.size()];
                for (int k = 0; k < cityList.size(); k++) {
                    cityNames[k] = cityList.get(k).getName();
                    List<DistrictModel> districtList = cityList.get(k).getDistricts();
                    String[] distrinctArray = new String[districtList.size()];
                    DistrictModel[] distrinctArrayModel = new DistrictModel[districtList.size()];
                    for (int n = 0; n < districtList.size(); n++) {
                        DistrictModel districtModel = new DistrictModel(districtList.get(n).getName(), districtList.get(n).getZipcode());
                        codesByName.put(districtList.get(n).getName(), districtList.get(n).getZipcode());
                        distrinctArrayModel[n] = districtModel;
                        distrinctArray[n] = districtModel.getName();
                    }
                    districts.put(cityNames[k], distrinctArray);
                }
                cities.put(provinceList.get(j).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
