/*
 * Shows a full-width dialog that lists the car types and prices from an order's JSON and reports
 * the one the user taps. showFor() closes any earlier showing, stores the activity and the caller,
 * shows the dialog and puts its own layout into the window. loadCars() then parses the order's
 * "price" entries into CarType items, marks the chosen one and binds the items to the list. A tap
 * marks only that item. For the home page fragment or the release activity, it also passes the
 * type, with the order's distance and time, to the caller before closing.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.android.activity.ReadyReleaseActivity;
import com.dralelia.android.adapter.CarTypeAdapter;
import com.dralelia.android.fragment.HomePageFragment;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.json.JsonParser;

import java.util.ArrayList;

public class CarTypeDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private ListView listView;
    private CarTypeAdapter adapter;
    private ArrayList<CarType> cars;
    private Activity activity;
    /**
     * The choice is reported only when this is a HomePageFragment or a ReadyReleaseActivity, and
     * in that case it must implement CarChooseListener.
     */
    private Object caller;
    private ImageView imageView;
    private CarType selectedCar;
    /**
     * Holds the order JSON from the last loadCars. onItemClick reads distanceNum and time from it,
     * and a null value skips the callback.
     */
    private String orderId = null;

    public CarTypeDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * Sets the requested window width to the display width in pixels, read through the stored
     * activity, so activity must already be set.
     */
    private void adjustWidth(final ViewGroup.LayoutParams lp) {
        final int dw;
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        dw = dm.widthPixels;

        lp.width = dw;

    }

    /**
     * A null order dismisses the dialog and leaves the list untouched. Otherwise each entry of the
     * "price" array becomes one CarType, built from its own fields and from the discount_type and
     * denomination inside its voucher.
     */
    private void loadCars(String orders, CarType showType) {
        orderId = orders;
        if (showType == null) {
            selectedCar = null;
        } else {
            selectedCar = showType;
        }
        if (orders == null) {
            dismiss();
        } else {
            String price[] = JsonParser.getInstance().getStringArray(orders, "price");
            cars = new ArrayList<>();

            // Without a selected type, the first car is chosen.
            int count = 0;
            boolean hasSelected = false;
            for (String s : price) {
                String carType = JsonParser.getInstance().getField(s, "cartype");
                String name = JsonParser.getInstance().getField(s, "name");
                String startPrice = JsonParser.getInstance().getField(s, "start_price");
                String tmoney = JsonParser.getInstance().getField(s, "tmoney");
                String nmoney = JsonParser.getInstance().getField(s, "nmoney");
                String money = JsonParser.getInstance().getField(s, "money");
                String number = JsonParser.getInstance().getField(s, "number");
                String notice = JsonParser.getInstance().getField(s, "notice");
                String voucher = JsonParser.getInstance().getField(s, "voucher");
                String lowmoney = JsonParser.getInstance().getField(s, "lowmoney");

                // Handle discount
                String discount_type = JsonParser.getInstance().getField(voucher, "discount_type");
                String denomination = JsonParser.getInstance().getField(voucher, "denomination");
                String discounttext = null;

                // Discount types "1" and "0" build two differently worded coupon texts around the
                // denomination; any other value leaves the text null.
                if ("1".equals(discount_type)) {
                    discounttext = "已抵扣" + denomination + "元优惠券";
                } else if ("0".equals(discount_type)) {
                    discounttext = "已抵扣" + denomination + "折优惠券";
                }

                boolean isChoose = false;
                // Default select the first one.
                if (showType != null) {
                    // Matching is by name only, so several entries that share the selected name
                    // are all marked chosen.
                    if (showType.getName().equals(name)) {
                        isChoose = true;
                        hasSelected = true;
                    }
                } else {
                    if (count == 0) {
                        isChoose = true;
                        hasSelected = true;
                    }
                }

                CarType c = new CarType(carType, name, startPrice, tmoney, nmoney,
                        money, isChoose, number, notice, voucher, lowmoney,discounttext);

                cars.add(c);
                count++;
            }

            // No car matched the selection, so make sure the first one is selected.
            if (!hasSelected && cars != null && cars.size() > 0) {
                cars.get(0).setChoose(true);
            }

            // These lookups search the window content set in showFor, so they find the views of
            // the inflated layout.
            listView = (ListView) findViewById(R.id.ListView);
            imageView = (ImageView) findViewById(R.id.imageView);
            adapter = new CarTypeAdapter(getContext(), cars);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * show when "selected" needed to be highlighted.
     */
    public void showFor(String orders, CarType selected, Object caller, Activity activity) {

        // Check if a dialog is already shown
        try {
            // Dismissing a dialog that is not showing does nothing, and any exception here is
            // swallowed so the new showing goes ahead.
            this.dismiss();
        } catch (Exception e) {
        }

        this.activity = activity;
        this.caller = caller;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_car_type, null);
        listView = (ListView) view.findViewById(R.id.ListView);
        ImageView btn_car_type_back = (ImageView) view.findViewById(R.id.imageView);
        btn_car_type_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // show() comes before window.setContentView, so the AlertDialog's own layout is installed
        // first and then replaced by this one.
        this.show();

        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        adjustWidth(lp);
        window.setAttributes(lp);
        window.setContentView(view);

        loadCars(orders, selected);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("ChooseCarDialog", "onItemClick: " + position);
        CarType type = cars.get(position);
        for (CarType car : cars) {
            if (car == type) {
                car.setChoose(true);
            } else {
                car.setChoose(false);
            }
        }
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra("car_type", type);

        if (caller != null && (caller instanceof HomePageFragment || caller instanceof ReadyReleaseActivity) && this.orderId != null) {
            // Send distance and time to the callback method
            String distance = JsonParser.getInstance().getField(orderId, "distanceNum");
            String time = JsonParser.getInstance().getField(orderId, "time");
            // The distance is truncated to a whole number, integer-divided by 100, then divided by
            // 10.0. For example, 12345.6 becomes 12345, then 123, then 12.3. The time is
            // integer-divided by 60, so 754 gives 12. A missing or non-numeric field throws from
            // the parse calls.
            float distanceNum = (float)((int)Double.parseDouble(distance) / 100 / 10.0);
            long mTime = Long.parseLong(time) / 60;
            ((CarChooseListener) caller).chooseCarInfo(type, distanceNum, mTime);
        }

        dismiss();
    }
}
