package com.dralelia.android.map.listener;

import com.amap.api.services.geocoder.GeocodeSearch;

/**
 * Receives the results of address lookups (geocode and reverse geocode).
 */
public interface AddressResultCallback extends GeocodeSearch.OnGeocodeSearchListener {
}
