/*
 * Opens the cancel screen for order 100001 with type 2 and tries twice to submit without a usable
 * reason. Each time it checks the toast, and at the end it checks that the screen neither sets a
 * result nor finishes.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dralelia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A cancel goes out only with a concrete reason: the reason group alone, or an empty own reason, is refused. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderActivityTest {

    @Test
    public void cancelNeedsAConcreteReason() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelOrderActivity.class)
                .putExtra("type", "2").putExtra("id", "100001");
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, intent).setup().get();

        // Opening the reason group chooses no reason inside it.
        cancel.findViewById(R.id.layout_select_reason).performClick();
        cancel.findViewById(R.id.btn_submit_cancel_reason).performClick();
        assertEquals("请选择具体原因", ShadowToast.getTextOfLatestToast());

        // The own-reason choice with no text typed is refused by a check of its own.
        cancel.findViewById(R.id.btn_custom_reason).performClick();
        cancel.findViewById(R.id.btn_submit_cancel_reason).performClick();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        // Idling runs anything the clicks posted, so a late result or finish would show up in the
        // asserts below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(cancel).getResultIntent());
        assertEquals(false, cancel.isFinishing());
    }
}
