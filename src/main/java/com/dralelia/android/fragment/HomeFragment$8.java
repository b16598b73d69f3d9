/*
 * Click handler for the home fragment that picks an action from the clicked view's id: five tabs,
 * two address rows, a dialog button and a refresh button. A tab click writes a code into the
 * fragment's cityName2 field and restyles all five tabs so only the chosen one is highlighted. It
 * also locks the tabs before the chosen one, then hands the code to onTabSelected. An address-row
 * click opens a search screen for a result, passing the fragment's current city and saved
 * addresses and coordinates as extras.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.dralelia.android.R;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;

/**
 * Reads and writes the owning fragment's fields and views directly. The fragment must be attached
 * to an activity when a click arrives, because every path first calls
 * getActivity().getResources().
 */
class HomeFragment$8 implements View.OnClickListener{

	final HomeFragment fragment;

	HomeFragment$8(HomeFragment nothing)
	{
		super();
		this.fragment = nothing;
	}

	@Override
	public void onClick(View view)
	{
		// Both drawables are loaded on every click, before the switch, even for ids that never use
		// them. backtaxi marks the selected tab and backback marks the rest.
		Resources xiugai=fragment.getActivity().getResources();
		Drawable backtaxi= xiugai.getDrawable(R.drawable.tab_taxi_bg);
		Drawable backback= xiugai.getDrawable(R.drawable.tab_background);
		// Ids without a matching case do nothing.
		switch (view.getId()) {
			case R.id.bljfy_bt:
				fragment.Qx_Dialog();
				break;
			// Each tab case follows one pattern: set the code, give the chosen tab backtaxi with
			// white text, give the other four backback with taxi_but_haul_color, then call
			// onTabSelected.
			case R.id.apply_taxi:
				// cityName2 must be set before the call at the end of the case, because
				// onTabSelected receives the field's value. The taxi tab's code is "0".
				fragment.cityName2 = "0";
				fragment.tabTaxi.setBackgroundDrawable(backtaxi);
				fragment.tabSecond.setBackgroundDrawable(backback);
				fragment.tabThird.setBackgroundDrawable(backback);
				fragment.tabFourth.setBackgroundDrawable(backback);
				fragment.tabFifth.setBackgroundDrawable(backback);
				fragment.tabTaxi.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
				fragment.tabSecond.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabThird.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFourth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFifth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.onTabSelected(fragment.cityName2);
				break;
			case R.id.apply_ck:
				fragment.cityName2 = "5";
				fragment.tabTaxi.setBackgroundDrawable(backback);
				fragment.tabSecond.setBackgroundDrawable(backtaxi);
				fragment.tabThird.setBackgroundDrawable(backback);
				fragment.tabFourth.setBackgroundDrawable(backback);
				fragment.tabFifth.setBackgroundDrawable(backback);
				fragment.tabTaxi.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabSecond.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
				fragment.tabThird.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFourth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFifth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				// Choosing a tab makes every tab to its left unclickable. No case here sets
				// clickable back to true, so once this tab is chosen the taxi tab stays locked as
				// far as this listener goes.
				fragment.tabTaxi.setClickable(false);
				fragment.onTabSelected(fragment.cityName2);
				break;
			// For example, a click on apply_la stores "10" and highlights tabThird. It locks
			// tabTaxi and tabSecond, leaves tabFourth and tabFifth clickable, and passes "10" to
			// onTabSelected.
			case R.id.apply_la:
				fragment.cityName2 = "10";
				fragment.tabTaxi.setBackgroundDrawable(backback);
				fragment.tabSecond.setBackgroundDrawable(backback);
				fragment.tabThird.setBackgroundDrawable(backtaxi);
				fragment.tabFourth.setBackgroundDrawable(backback);
				fragment.tabFifth.setBackgroundDrawable(backback);
				fragment.tabTaxi.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabSecond.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabThird.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
				fragment.tabFourth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFifth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabTaxi.setClickable(false);
				fragment.tabSecond.setClickable(false);
				fragment.onTabSelected(fragment.cityName2);
				break;
			case R.id.apply_hc:

				fragment.cityName2 = "15";
				fragment.tabTaxi.setBackgroundDrawable(backback);
				fragment.tabSecond.setBackgroundDrawable(backback);
				fragment.tabThird.setBackgroundDrawable(backback);
				fragment.tabFourth.setBackgroundDrawable(backtaxi);
				fragment.tabFifth.setBackgroundDrawable(backback);
				fragment.tabTaxi.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabSecond.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabThird.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFourth.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
				fragment.tabFifth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabTaxi.setClickable(false);
				fragment.tabSecond.setClickable(false);
				fragment.tabThird.setClickable(false);
				fragment.onTabSelected(fragment.cityName2);
				break;
			// apply_third selects the fifth tab with code "20" and locks all four tabs before it.
			// Across the tabs the codes rise by five from "0".
			case R.id.apply_third:
				fragment.cityName2 = "20";
				fragment.tabTaxi.setBackgroundDrawable(backback);
				fragment.tabSecond.setBackgroundDrawable(backback);
				fragment.tabThird.setBackgroundDrawable(backback);
				fragment.tabFourth.setBackgroundDrawable(backback);
				fragment.tabFifth.setBackgroundDrawable(backtaxi);
				fragment.tabTaxi.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabSecond.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabThird.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFourth.setTextColor(fragment.getActivity().getResources().getColor(R.color.taxi_but_haul_color));
				fragment.tabFifth.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
				fragment.tabTaxi.setClickable(false);
				fragment.tabSecond.setClickable(false);
				fragment.tabThird.setClickable(false);
				fragment.tabFourth.setClickable(false);
				fragment.onTabSelected(fragment.cityName2);
				break;
			case R.id.start_place_rl:
				// The extras carry the fragment's current city and its saved home, work and common
				// addresses with their coordinates.
				Intent iter = new Intent(fragment.getActivity(), SearchAddressActivity.class);
				iter.putExtra("City", fragment.currentCity);
				iter.putExtra("tvHomeAddr", fragment.homeAddress);
				iter.putExtra("tvWorkAddr", fragment.workAddress);
				iter.putExtra("tvCommonAddr", fragment.commonAddress);
				iter.putExtra("coordinateHome",fragment.homeCoordinate);
				iter.putExtra("coordinateWork",fragment.workCoordinate);
				iter.putExtra("coordinateComm",fragment.commonCoordinate);
				// Request code 120 is also used for the end-address search, so the code alone
				// cannot tell the two results apart.
				fragment.startActivityForResult(iter, 120);
				break;

			case R.id.zhongdian_rl:
				// Logs the search type at error level on every click, before the end-address
				// search opens.
				Log.e("zhongdian_rl","zhongdian_rl:"+fragment.searchType);
				Intent iter2 = new Intent(fragment.getActivity(), SearchAddressEnd.class);
				iter2.putExtra("City", fragment.currentCity);
				// searchType + "" turns the value into a string whatever its type, so the receiver
				// must read Type as a String extra.
				iter2.putExtra("Type", fragment.searchType + "");
				iter2.putExtra("tvHomeAddr", fragment.homeAddress);
				iter2.putExtra("tvWorkAddr", fragment.workAddress);
				iter2.putExtra("tvCommonAddr", fragment.commonAddress);
				iter2.putExtra("coordinateHome",fragment.homeCoordinate);
				iter2.putExtra("coordinateWork",fragment.workCoordinate);
				iter2.putExtra("coordinateComm",fragment.commonCoordinate);
				fragment.startActivityForResult(iter2, 120);
				break;

			// The host activity is cast to PoiCallback, so a host that does not implement that
			// interface makes this cast throw ClassCastException.
			case R.id.request_done_btn:

				((PoiCallback) fragment.getActivity()).onRefresh();
				break;
		}
	}
}
