package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainHappinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    @Test
    public void explore() throws Exception {
        TestServices.prepareDevice();
        TestServices.startServer();
        TestServices.logIn("13900002222");
        TestServices.waitFor("the services", () -> com.dralelia.control.util.CacheUtil.read("cityservice") != null);
        MainHappinessActivity main = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        Object home = ReflectionHelpers.getField(main, "homeFragment");
        TestServices.waitFor("city", () -> MyApplication.cityCode != 0);
        System.out.println("CITY " + MyApplication.cityCode + " " + MyApplication.getInstance().city);
        GridView grid = ReflectionHelpers.getField(home, "serviceGrid");
        System.out.println("GRID " + grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent[] next = new Intent[1];
        TestServices.waitFor("end screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        System.out.println("NEXT " + next[0] + " " + next[0].getExtras());
        Activity end = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        ((EditText) end.findViewById(R.id.ce_happiness_end_address)).setText("鼓楼");
        ListView list = end.findViewById(R.id.lv_happiness_end_address);
        TestServices.waitFor("results", () -> list.getAdapter().getCount() > 0);
        System.out.println("RESULTS " + list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        TestServices.waitFor("form", () -> (next[0] = shadowOf(end).getNextStartedActivity()) != null);
        System.out.println("NEXT " + next[0] + " " + next[0].getExtras());
        Activity form = Robolectric.buildActivity(ReadyReleaseActivity.class, next[0]).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("FORM ok");
        com.dralelia.android.fragment.TopMenuBaseFragment top = ReflectionHelpers.getField(form, "topMenuFragment");
        System.out.println("FORM shows " + top.tvStartAddress.getText() + " -> " + top.tvDestinationAddress.getText());
        top.tvStartAddress.performClick();
        next[0] = shadowOf(form).getNextStartedActivityForResult().intent;
        System.out.println("NEXT " + next[0] + " " + next[0].getExtras());
        Activity start = Robolectric.buildActivity(com.dralelia.android.activity.happiness.HappinessSearchStartActivity.class, next[0]).setup().get();
        ListView slist = start.findViewById(R.id.listView);
        TestServices.waitFor("nearby", () -> slist.getAdapter().getCount() > 0);
        System.out.println("NEARBY " + slist.getAdapter().getCount());
        ((EditText) start.findViewById(R.id.et_title)).setText("宁夏大学");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("KW " + slist.getAdapter().getCount() + " " + ((com.dralelia.model.entity.PositionBean) slist.getAdapter().getItem(0)).title);
        shadowOf(slist).performItemClick(0);
        System.out.println("RESULT " + shadowOf(start).getResultCode() + " " + shadowOf(start).getResultIntent().getExtras());
        shadowOf(form).receiveResult(next[0], shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());
        System.out.println("FORM shows " + top.tvStartAddress.getText() + " -> " + top.tvDestinationAddress.getText());
        form.findViewById(2131689906).performClick();
        TestServices.waitFor("wait screen", () -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        System.out.println("NEXT " + next[0]);
        // second time: hot and history
        grid.performItemClick(null, 1, 1);
        TestServices.waitFor("end screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        Activity end2 = Robolectric.buildActivity(com.dralelia.android.activity.happiness.HappinessSearchEndAddress.class, next[0]).setup().get();
        ListView list2 = end2.findViewById(R.id.lv_happiness_end_address);
        TestServices.waitFor("hot", () -> list2.getAdapter().getCount() > 2);
        for (int i = 0; i < list2.getAdapter().getCount(); i++) { com.dralelia.model.entity.PositionBean b = (com.dralelia.model.entity.PositionBean) list2.getAdapter().getItem(i); System.out.println("ROW " + b.title + " " + b.name + " " ); }
    }
}
