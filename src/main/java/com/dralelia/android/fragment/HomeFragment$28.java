/*
 * Turns the server's order-status reply into map and order state on the fragment. With flag "1" it
 * reads the position, type and start state from the "data" object, updates carType and tripState,
 * and draws a start or end marker. It then recenters the camera while needRefresh is set. With
 * flag "-1" it stops the periodic refresh, reloads car info, shows the server error and resets the
 * reservation view. onSuccess casts the result to String and delegates, and any exception thrown
 * while handling is caught and dropped.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;
import com.dralelia.model.json.JsonParser;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$28 extends AjaxCallBack {
    /**
     * Fragment whose fields, markers and camera this callback reads and changes directly.
     */
    final HomeFragment fragment;

    HomeFragment$28(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null response does nothing beyond the base-class call.
     */
    public void handleOrderResponse(final String response) {
        super.onSuccess(response);
        try {
            if (response != null) {
                final String s = JsonParser.getInstance().getFlag(response);
                if (s.equals("1")) {
                    final String data = JsonParser.getInstance().getField(response, "data");
                    final String field = JsonParser.getInstance().getField(data, "lat");
                    final String field2 = JsonParser.getInstance().getField(data, "lon");
                    String field3 = JsonParser.getInstance().getField(data, "type");
                    final ArrayList<LatLng> list = new ArrayList<>();
                    list.add(new LatLng(Double.parseDouble(field), Double.parseDouble(field2)));
                    // A missing or empty type becomes "111" and carType is left as it was, so the
                    // marker branches below test that string rather than a server value.
                    if (field3 == null || field3.equals("")) {
                        field3 = "111";
                    } else if (!field3.equals(String.valueOf(2)) && !field3.equals(String.valueOf(3)) && !field3.equals(String.valueOf(4)) && !fragment.isSpecialCarType(field3)) {
                        // Both remaining branches store the parsed type, so "3" gives carType 3. A
                        // non-numeric type throws NumberFormatException, and the outer catch
                        // swallows it before any marker is drawn.
                        fragment.carType = Integer.parseInt(field3);
                    } else {
                        fragment.carType = Integer.parseInt(field3);
                    }
                    // Runs on every flag-"1" reply, including the empty-type case, where it
                    // reapplies the previous carType.
                    fragment.restoreCarType(fragment.carType, false);
                    final String field4 = JsonParser.getInstance().getField(data, "start");
                    if (field3.equals(String.valueOf(1))) {
                        fragment.tripState = 341;
                        // Type "1" draws the start marker. Its last argument is false when start
                        // is missing, empty or "0", and true when start parses above zero. A
                        // negative start draws nothing.
                        if (field4 == null || field4.equals("") || field4.equals("0")) {
                            fragment.showMarker(new LatLng(Double.parseDouble(field), Double.parseDouble(field2)), fragment.startIcon, 0, false, "0", "0", "0", "0", "0", false);
                        } else if (Integer.parseInt(field4) > 0) {
                            fragment.showMarker(new LatLng(Double.parseDouble(field), Double.parseDouble(field2)), fragment.startIcon, 0, false, "0", "0", "0", "0", "0", true);
                        }
                    } else if (field3.equals(String.valueOf(2)) || field3.equals(String.valueOf(3)) || field3.equals(String.valueOf(4)) || fragment.isSpecialCarType(field3) || field3.equals(String.valueOf(7))) {
                        // For the fare-bearing types, start "1" reads the fare, distance and time
                        // fields into an end marker and sets tripState 342. Start missing or "0"
                        // draws a zero-filled end marker, and any other start draws nothing.
                        if (field4 != null && field4.equals("1")) {
                            final String money = JsonParser.getInstance().getField(data, "money");
                            final String length = JsonParser.getInstance().getField(data, "length");
                            final String field5 = JsonParser.getInstance().getField(data, "otime");
                            final String field6 = JsonParser.getInstance().getField(data, "nmoney");
                            final String field7 = JsonParser.getInstance().getField(data, "tmoney");
                            fragment.tripState = 342;
                            fragment.showMarker(new LatLng(Double.parseDouble(field), Double.parseDouble(field2)), fragment.endIcon, Integer.parseInt(field3), true, money, field6, field7, length, field5, false);
                        } else if (field4 == null || field4.equals("0")) {
                            fragment.tripState = 341;
                            fragment.showMarker(new LatLng(Double.parseDouble(field), Double.parseDouble(field2)), fragment.endIcon, Integer.parseInt(field3), false, "0", "0", "0", "0", "0", false);
                        }
                    }
                    // Recentering depends on needRefresh, which the get-on reply handler clears.
                    if (field != null && field2 != null && fragment.needRefresh) {
                        fragment.moveCamera(new LatLng(Double.parseDouble(field), Double.parseDouble(field2)));
                    }
                } else if (s.equals("-1")) {
                    fragment.uiHandler4.removeCallbacks(fragment.refreshRunnable);
                    fragment.needsTaxiRefresh = true;
                    fragment.getCarInfo(0);
                    fragment.startLoadingAnimation();
                    final String error = JsonParser.getInstance().getError(response);
                    fragment.showMessage(error);
                    fragment.resetReservationView();
                }
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public void onFailure(final Throwable t, final int n, final String s) {
        super.onFailure(t, n, s);
    }

    @Override
    public void onSuccess(final Object o) {
        this.handleOrderResponse((String) o);
    }
}
