/*
 * Walks the feedback path from a logged-in home. The drawer opens the feedback screen, and an
 * empty submit is refused with a toast. A filled submit goes to the test server, whose stored
 * feedback is then fetched and searched for the sent text.
 */
package com.dralelia.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.happiness.FeedBackActivity;
import com.dralelia.android.fragment.MainHappinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** From the drawer a user sends feedback, which the server holds; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        MainHappinessActivity home = AccountStart.loggedInHome("13800000025").get();
        Intent intent = AccountStart.fromDrawer(home, R.id.menu_feedback);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        EditText text = screen.findViewById(R.id.content_edit);
        TextView count = screen.findViewById(R.id.count_tv);

        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        text.setText("司机很准时");
        // Five characters typed leave 195, so the counter counts down from 200.
        assertEquals("还可以输入195字", count.getText().toString());
        AccountStart.pause();
        screen.findViewById(R.id.submit_btn).performClick();
        // The screen clears its text once the server has answered, so an empty box marks the end
        // of the request.
        TestServices.waitFor("the answer", () -> text.getText().length() == 0);
        String held = TestServices.get(System.getProperty("happiness.server") + "/driver/feedback");
        // The fetched body is the failure message, so a mismatch shows what the server actually
        // held.
        assertTrue(held, held.contains("\"content\":\"司机很准时\""));
    }
}
