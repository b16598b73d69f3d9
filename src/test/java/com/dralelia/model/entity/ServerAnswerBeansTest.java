package com.dralelia.model.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** Server answers in the shapes the screens parse with Gson fill the beans. */
public class ServerAnswerBeansTest {

    @Test
    public void servicesReplyFillsShownAndHiddenLists() {
        String reply = "{\"ret\":200,\"data\":{\"sort\":[{\"id\":\"3\",\"carname\":\"专车\",\"pic_url\":\"p.png\","
                + "\"gray_url\":\"\",\"serviceType\":\"3\",\"o_type\":\"2\",\"editType\":1,\"gps\":\"1\","
                + "\"start_latlon\":\"38.48,106.23\",\"t_phone\":\"13800000000\"}],"
                + "\"display\":[{\"id\":\"9\",\"carname\":\"定制专车\",\"o_type\":9}]}}";
        AllServiceBean bean = new Gson().fromJson(reply, AllServiceBean.class);
        assertEquals(200, bean.getRet());
        AllServiceBean.DataBean.SortBean shown = bean.getData().getSort().get(0);
        assertEquals("专车", shown.getCarname());
        assertEquals(2, shown.getO_type());
        assertEquals(1, shown.getGps());
        assertEquals("38.48,106.23", shown.getStart_latlon());
        assertEquals("9", bean.getData().getDisplay().get(0).getId());
        assertEquals(9, bean.getData().getDisplay().get(0).getO_type());
    }

    @Test
    public void remarkAndRentReplies() {
        RemarkBean remark = new Gson().fromJson(
                "{\"ret\":200,\"msg\":\"ok\",\"data\":{\"tip\":\"1\",\"car_sharing\":\"0\",\"remark\":\"1\",\"auth\":\"1\"}}",
                RemarkBean.class);
        assertEquals(200, remark.getRet());
        assertEquals("1", remark.getData().getTip());
        assertEquals("0", remark.getData().getCar_sharing());
        RentDetail rent = new Gson().fromJson("{\"ret\":201,\"msg\":\"无此订单\",\"data\":null}", RentDetail.class);
        assertEquals(201, rent.getRet());
        assertEquals("无此订单", rent.getMsg());
    }
}
