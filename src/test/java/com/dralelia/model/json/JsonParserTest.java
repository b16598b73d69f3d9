package com.dralelia.model.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralelia.model.entity.NavigationImgBean;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** JsonParser on the server's answer shapes, read the way the screens read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonParserTest {

    private final JsonParser parser = JsonParser.getInstance();

    @Test
    public void advertisementReplyFillsNavigationBeans() {
        String reply = "{\"ret\":200,\"data\":{\"advertisement\":[{\"id\":\"7\",\"img\":\"a.png\","
                + "\"link\":\"http://x/7\",\"title_url\":\"Offer\"},\"skip\"],\"notice\":\"none\"}}";
        String data = parser.getField(reply, "data");
        JsonArray ads = parser.getFieldArray(data, "advertisement");
        assertEquals(2, ads.size());
        NavigationImgBean bean = parser.fromJson(ads.get(0), NavigationImgBean.class);
        assertEquals("7", bean.getId());
        assertEquals("Offer", bean.getTitle_url());
        assertNull(parser.getFieldArray(data, "notice"));
        assertNull(parser.getFieldArray(data, "missing"));
        assertNull(parser.getFieldArray("not json", "advertisement"));
    }

    @Test
    public void flatRepliesAndFlagMessages() {
        String drivers = "{\"ret\":200,\"data\":{\"taxi\":[{\"lat\":1},{\"lat\":2}],\"zhuan\":[]}}";
        assertEquals(200, parser.getRetCode(drivers));
        assertEquals(2, parser.getStringArray(parser.getData(drivers), "taxi").length);
        assertNull(parser.getStringArray(parser.getData(drivers), "daijia"));
        String refused = "{\"flag\":\"0\",\"message\":\"余额不足\"}";
        assertEquals("0", parser.getFlag(refused));
        assertEquals("余额不足", parser.getMessage(refused));
    }
}
