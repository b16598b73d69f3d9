/*
 * Checks two rules behind the real-name form. The ID number cases call the activity's static
 * format and checksum checks directly, so they need no screen. The area case starts the real
 * activity and opens the area picker on it. It then turns the picker's wheels and confirms, and
 * reads what the confirm wrote into the activity's province, city and district labels.
 */
package com.dralelia.android.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dralelia.android.R;
import com.dralelia.android.activity.happiness.AuthenticationAutonymActivity;
import com.dralelia.android.customControls.AreaPickerPopup;
import com.dralelia.android.view.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the real-name form rests on: the ID number's check digit and the area picker's wheels. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationRulesTest {

    @Test
    public void idNumberCheckDigit() {
        // The cases agree with the weighted mod-11 rule of the national ID standard. For
        // 11010519491231002 the weighted sum is 167, and 167 mod 11 is 2, which maps to X. The
        // same digits ending in 1 must therefore fail.
        assertTrue(check("11010519491231002X"));
        assertTrue(check("11010519491231002x"));
        assertTrue(check("64010419900101123X"));
        assertFalse(check("110105194912310021"));
        // Sixteen digits fail the format check, while fifteen digits pass it, so the shorter old
        // form is accepted by format alone.
        assertFalse(AuthenticationAutonymActivity.isIdCardFormatValid("1101051949123100"));
        assertTrue(AuthenticationAutonymActivity.isIdCardFormatValid("110105491231002"));
    }

    /**
     * The format check runs first, and && keeps the checksum from ever seeing a string of the
     * wrong length.
     */
    private static boolean check(String id) {
        return AuthenticationAutonymActivity.isIdCardFormatValid(id)
                && AuthenticationAutonymActivity.isIdCardChecksumValid(id.toCharArray());
    }

    @Test
    public void areaPickerFollowsTheProvinceWheel() {
        Activity host = Robolectric.buildActivity(AuthenticationAutonymActivity.class).setup().get();
        AreaPickerPopup picker = new AreaPickerPopup(host);
        picker.show(null);
        View view = picker.getContentView();
        ((WheelView) view.findViewById(R.id.wheelProvince)).setCurrentItem(1);
        view.findViewById(R.id.txt_confirm).performClick();
        // Only the province wheel was moved, to 1, yet all three labels are filled: the city and
        // district wheels follow the province and start from their first entries.
        assertArrayEquals(new String[]{"北京市", "北京市", "东城区"},
                new String[]{text(host, R.id.province_tv), text(host, R.id.city_tv), text(host, R.id.district_tv)});
        ((WheelView) view.findViewById(R.id.wheelProvince)).setCurrentItem(0);
        ((WheelView) view.findViewById(R.id.wheelCity)).setCurrentItem(1);
        view.findViewById(R.id.txt_confirm).performClick();
        assertArrayEquals(new String[]{"宁夏回族自治区", "石嘴山市", "大武口区"},
                new String[]{text(host, R.id.province_tv), text(host, R.id.city_tv), text(host, R.id.district_tv)});
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
