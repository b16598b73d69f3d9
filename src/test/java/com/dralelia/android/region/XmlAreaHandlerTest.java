/*
 * Parses the shipped province_data.xml asset with the JDK SAX parser and XmlAreaHandler, then
 * checks the resulting province, city and district tree. The whole stream is parsed before
 * getProvinces is read. The checks pin the names of the first entries, the first district's
 * zipcode and the counts at each level, so any shift of districts or cities into the wrong parent
 * shows up.
 */
package com.dralelia.android.region;

import static org.junit.Assert.assertEquals;

import com.dralelia.android.region.model.CityModel;
import com.dralelia.android.region.model.ProvinceModel;
import com.dralelia.android.region.parser.XmlAreaHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The region picker's data: the shipped province_data.xml asset, read through the app's SAX handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlAreaHandlerTest {

    @Test
    public void shippedAssetParsesIntoProvinceCityDistrictTree() throws Exception {
        XmlAreaHandler handler = new XmlAreaHandler();
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("province_data.xml")) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        List<ProvinceModel> provinces = handler.getProvinces();
        assertEquals("宁夏回族自治区", provinces.get(0).getName());
        CityModel yinchuan = provinces.get(0).getCities().get(0);
        assertEquals("银川市", yinchuan.getName());
        assertEquals("兴庆区", yinchuan.getDistricts().get(0).getName());
        assertEquals("640104", yinchuan.getDistricts().get(0).getZipcode());
        // districts close into their own city, cities into their own province
        assertEquals(3, provinces.get(0).getCities().size());
        assertEquals(2, provinces.get(0).getCities().get(2).getDistricts().size());
        // Three provinces in all, so each province's closing tag ends it instead of merging it
        // with the next.
        assertEquals(3, provinces.size());
    }
}
