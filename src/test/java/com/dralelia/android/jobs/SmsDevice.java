package com.dralelia.android.jobs;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The phone's SMS part for the job tests. On SDK 35 the framework's divideMessage asks the
 * telephony service (absent under Robolectric) for the subscription; this splits as a phone does for
 * text outside the GSM alphabet (67 characters a part when there is more than one). Sending is
 * Robolectric's own record.
 */
@Implements(SmsManager.class)
public class SmsDevice extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        int size = text.length() <= 70 ? 70 : 67;
        for (int i = 0; i < text.length(); i += size) {
            parts.add(text.substring(i, Math.min(text.length(), i + size)));
        }
        return parts;
    }
}
