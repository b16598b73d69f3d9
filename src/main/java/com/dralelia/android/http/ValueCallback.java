/*
 * Callback for a key and value pair and for a phone number request.
 */
package com.dralelia.android.http;

public interface ValueCallback {
    void onValuePair(String key, String value);

    void requestMidPhone(String phoneNumber);
}
