/*
 * Reads geocoding and reverse-geocoding results from the AMap search SDK and passes the first
 * usable address to abstract hooks that subclasses implement. initViews loads the phone-prefix
 * list and creates one GeocodeSearch that reports back to this activity. It also strips a known
 * prefix from phone numbers, joins a city with an address, and reports each page start and end to
 * the analytics agent on resume and pause.
 */
package com.dralelia.android.activity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dralelia.android.R;
import com.dralelia.android.map.listener.AddressResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class GeocodeBaseActivity extends BaseActivity implements AddressResultCallback{

	private GeocodeSearch geocodeSearch;

	protected String[] prefixes;

	@Override
	protected void initViews() {
		prefixes = getResources().getStringArray(R.array.midphone_prefix);
		initGeocodeSearch();
	}

	private void initGeocodeSearch() {
		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
		}
	}

	/**
	 * Loads the prefixes lazily if initViews has not run. The first prefix that starts the number
	 * is removed, so "ab123" with prefix "ab" gives "123"; replaceFirst reads the prefix as a
	 * regular expression. With no match, the number is returned unchanged.
	 */
	protected String requestMidPhone(String phone) {
		if (prefixes == null) {
			prefixes = getResources().getStringArray(R.array.midphone_prefix);
		}
		for (String prefix : prefixes) {
			if (phone.startsWith(prefix)) {
				return phone.replaceFirst(prefix, "");
			}
		}
		return phone;
	}

	/**
	 * 解析到地址
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first geocode match is used, and its province is passed as the city; an empty
		// list is ignored without any message.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			List<GeocodeAddress> geocodeAddressList = result
					.getGeocodeAddressList();
			if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
				GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
				final String address = geocodeAddress.getFormatAddress();
				final String name = geocodeAddress.getBuilding();
				final String city = geocodeAddress.getProvince();
				LatLonPoint point = geocodeAddress.getLatLonPoint();
				onAddressResolved(city, address, name, point.getLatitude(),
						point.getLongitude());
			}
		} else {
			showToast(getString(R.string.invalid_address_info));
		}
	}

	protected abstract void onAddressResolved(String city, String address,
			String address2, double latitude, double longitude);

	/**
	 * 解析到位置
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The coordinates come from the query point, not from the result, so the hook gets back
		// the exact point that was asked about.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			final RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			final RegeocodeQuery regeocodeQuery = result.getRegeocodeQuery();
			final String address = regeocodeAddress.getFormatAddress();
			final String name = regeocodeAddress.getBuilding();
			final String city = regeocodeAddress.getProvince();
			final LatLonPoint point = regeocodeQuery.getPoint();
			onLocationResolved(city, address, name, point.getLatitude(),
					point.getLongitude());
		} else {
			showToast(getString(R.string.invalid_address_info));
		}
	}

	protected abstract void onLocationResolved(String orig, String addr,
			String buildingName, double lat, double lng);

	protected boolean isPrefixOf(String addr, String address) {
		return address.startsWith(addr);
	}

	/**
	 * "北京市" with "北京市海淀区" stays unchanged, but "北京市" with "海淀区" becomes "北京市海淀区".
	 */
	protected String joinAddress(String city, String address) {
		boolean checkedPrefix = isPrefixOf(city, address);
		return checkedPrefix ? address : city + address;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The package name is used as the page name, and each onPageStart is matched by an
		// onPageEnd in onPause.
		MobclickAgent.onPageStart(getPackageName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPackageName());
		MobclickAgent.onPause(this);
	}
}
