/*
 * Shows a bottom popup with three linked wheels for picking a province, a city and a district, and
 * hands the chosen names to the activity. show() inflates the layout, binds the wheels and their
 * change listener, then setup() fills the province wheel from the AddressDataLoader and cascades
 * down: a province change refills the cities, and a city change refills the districts. The
 * loader's firstProvince, firstCity, firstDistrict and firstDistrictCode fields hold the current
 * choice, and confirm sends the three names back through PoiCallback.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.fragment.PoiCallback;
import com.dralelia.android.view.wheel.widget.OnWheelChangedListener;
import com.dralelia.android.view.wheel.widget.WheelView;
import com.dralelia.android.view.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressWarnings("deprecation")
public class AreaPickerPopup extends PopupWindow implements
        View.OnClickListener, OnWheelChangedListener {

    /**
     * The activity given to the constructor. It is cast to PoiCallback when a result is delivered,
     * so it must implement that interface or the cast throws ClassCastException.
     */
    Context context;
    View contentView;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private WheelView spareWheel;

    private SelectionState selection;
    private AddressDataLoader data;

    public AreaPickerPopup(Activity context) {
        super(context);
        this.context = context;
        this.data = new AddressDataLoader(this);
        this.selection = new SelectionState(this);
    }

    private void bindWheels(View popup) {
        // AreaPicker
        this.provinceWheel = (WheelView) popup.findViewById(R.id.wheelProvince);
        this.cityWheel = (WheelView) popup.findViewById(R.id.wheelCity);
        this.districtWheel = (WheelView) popup.findViewById(R.id.wheelDistrict);
    }

    private void attachListeners() {
        // AreaPicker
        this.provinceWheel.addChangedListener(this);
        this.cityWheel.addChangedListener(this);
        this.districtWheel.addChangedListener(this);
    }

    private void setup(String predefinedAreaNames) {

        // A null argument loads the plain region list; otherwise the loader is given the names to
        // start from.
        if (predefinedAreaNames == null)
            this.data.loadRegions();
        else {
            this.data.loadRegionsWithDefault(predefinedAreaNames);
        }

        // AreaPicker
        this.provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(
                context, data.provinceNames));
        this.provinceWheel.setVisibleItems(7);
        this.cityWheel.setVisibleItems(7);
        this.districtWheel.setVisibleItems(7);
        // Filling the cities also refills the districts, so after setup each wheel stands at its
        // first entry and the loader's choice fields are set.
        updateCities();
        updateDistricts();
    }

    /**
     * Stores the province at the wheel's index as the choice and rebuilds the city wheel from that
     * province's cities, or one empty row if it has none. Because the wheel is reset to row 0 and
     * the districts are refilled, a province change always falls back to that province's first
     * city and district.
     */
    private void updateCities() {
        int p = this.provinceWheel.getCurrentItem();
        data.firstProvince = data.provinceNames[p];
        String[] cities = data.cities.get(data.firstProvince);
        if (cities == null) {
            cities = new String[] {""};
        }
        this.cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(
                this.context, cities));
        this.cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    /**
     * Takes the city at the wheel's index from the chosen province's list and rebuilds the
     * district wheel for it. With no district entry the wheel shows one empty row and the chosen
     * district becomes an empty string. The code is looked up by name, so districts with equal
     * names share one code.
     */
    private void updateDistricts() {
        int p = this.cityWheel.getCurrentItem();
        data.firstCity = data.cities.get(data.firstProvince)[p];
        String[] districts = data.districts.get(data.firstCity);
        if (districts == null) {
            districts = new String[] {""};
        }
        this.districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(
                this.context, districts));
        this.districtWheel.setCurrentItem(0);
        // the wheel may already stand at 0 and then tells no listener: the first district is taken here
        data.firstDistrict = districts[0];
        data.firstDistrictCode = data.codesByName.get(data.firstDistrict);
    }

    public void dismissIfShowing() {
        if (this != null && this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Wheels are matched by reference against the bound fields. Moving the district wheel only
     * records the new name and code; nothing is rebuilt.
     */
    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == this.provinceWheel) {
            updateCities();
        } else if (wheel == this.cityWheel) {
            updateDistricts();
        } else if (wheel == this.districtWheel) {
            data.firstDistrict = data.districts.get(data.firstCity)[newValue];
            data.firstDistrictCode = data.codesByName.get(data.firstDistrict);
        }

        if (wheel == this.spareWheel) {
            this.selection.setName(this.selection.getItems()[newValue]);
        }
    }

    public void show(String predefinedAreaNames) {
        contentView =
                ((LayoutInflater)context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.view_area_picker_popup, null);

        TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
        TextView txtConfirm = (TextView) contentView.findViewById(R.id.txt_confirm);

        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);

        bindWheels(contentView);
        attachListeners();

        setContentView(contentView);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values: the popup is full width
        // and as tall as its content.
        setWidth(-1);
        setHeight(-2);
        setFocusable(true);
        setAnimationStyle(R.style.Popup_Bottom_Like_Animation);

        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        setOutsideTouchable(true);

        // Every touch on the content is consumed. A release whose y lies above the top offset of
        // the lytTop view dismisses the popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View vr = contentView.findViewById(R.id.lytTop);
                int top = vr.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // This runs last because setup fills the wheels bound above; called earlier, it would find
        // the wheel fields still null.
        setup(predefinedAreaNames);
    }

    /**
     * Cancel and the left button only close the popup. The right button passes the SelectionState
     * index and name to onResultUpdated. Confirm passes the province, city and district from the
     * loader's current choice to onNamesLoaded. Each of these closes the popup afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bthLeft:
                dismissIfShowing();
                break;
            case R.id.bthRight:
                ((PoiCallback)context).onResultUpdated(selection.getIndex(), selection.getName());
                dismissIfShowing();
                break;
            case R.id.txt_cancel:
                dismissIfShowing();
                break;
            case R.id.txt_confirm:
                // Returning values.
                String[] result = new String[] { data.firstProvince, data.firstCity, data.firstDistrict};

                ((PoiCallback)context).onNamesLoaded(result);
                dismissIfShowing();
                break;
        }
    }



}
