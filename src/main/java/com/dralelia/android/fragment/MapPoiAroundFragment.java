/*
 * Runs two AMap POI searches around a map point and turns the results into map markers or a single
 * chosen place. searchAround draws markers for results within 3000 m, but only when the camera
 * zoom is above 15. searchNearby picks the result closest to the search center and hands it to the
 * subclass through onPoiLocated. Each response is accepted only if its query equals the most
 * recent currentQuery or nearbyQuery, so a late reply to an older search is dropped. Marker and
 * info-window taps record the chosen place in selectedTitle, selectedLatitude and
 * selectedLongitude and in view tags, while searchPaused stops new around-searches until
 * resumeSearch is called.
 */
package com.dralelia.android.fragment;

import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.dralelia.android.R;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.control.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement onPoiLocated, which receives the outcome of searchNearby; the views
 * used here are bound in onViewAttached, so searches and taps assume that has already run.
 */
public abstract class MapPoiAroundFragment extends MapFragment {

	protected List<TopMenuBaseFragment> topMenuFragments = new ArrayList<TopMenuBaseFragment>();

	protected RelativeLayout searchPanelLayout;
	private RelativeLayout infoPanelLayout;
	protected RelativeLayout confirmLayout;
	private TextView infoTitleView;
	private TextView infoSnippetView;
	protected TextView addressTextView;
	protected TextView selectedAddressView;

	protected CountTimeView countTimeView;

	/**
	 * Last searchAround response that matched currentQuery.
	 */
	PoiResult poiResult;

	protected String cityName;
	/**
	 * Reset to 0 by both searches, so every query asks for the first page of results.
	 */
	private int pageNum = 0;

	private LatLonPoint searchCenter = null;
	private String defaultCity = "";
	protected boolean markerSelecting = false;
	/**
	 * While true, searchAround starts nothing and poiSearchListener drops results; set by
	 * pauseSearch and onMarkerTapped, cleared only by resumeSearch.
	 */
	protected boolean searchPaused = false;
	protected boolean firstSearch = true;
	/**
	 * nearbySearchListener sets this to true on every path that does not reach onPoiLocated: a
	 * failure code, a stale query, no result with an entrance, or only suggestion cities.
	 */
	protected boolean searchFinished = true;

	protected String selectedTitle;

	protected double selectedLatitude;

	protected double selectedLongitude;

	/**
	 * Compared with result.getQuery() so that only the reply to the latest searchAround call draws
	 * markers.
	 */
	Query currentQuery;

	Query nearbyQuery;

	private LatLonPoint nearbyCenter;

	private PoiSearch poiSearch;

	private PoiSearch nearbyPoiSearch;

	/**
	 * Replaced by a new manager for each accepted around-search result; its old markers are
	 * cleared first.
	 */
	PoiMarkerManager poiOverlay;

	/**
	 * Marker currently showing the highlight icon; resetLastMarker restores its icon and sets this
	 * back to null.
	 */
	Marker lastMarker;

	List<PoiItem> poiItems;

	Marker selectedMarker;

	/**
	 * Copies the tapped marker's object, as a string, into selectedTitle, stores its position as
	 * the selection, and shows the title in statusText and selectedAddressView.
	 */
	private AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker marker) {
			LatLng latlng = marker.getPosition();
			Object obj = marker.getObject();
			if (obj != null) {
				String address = obj.toString();
				markerSelecting = false;
				selectedTitle = address;
				selectedLatitude = latlng.latitude;
				selectedLongitude = latlng.longitude;
				statusText.setText(selectedTitle);
				selectedAddressView.setText(selectedTitle);
				// A zero latitude or longitude counts as having no position, so the tags are
				// cleared rather than keeping stale coordinates.
				if (selectedLatitude != 0 && selectedLongitude != 0) {
					String[] latlngs = new String[] {
							String.valueOf(selectedLatitude),
							String.valueOf(selectedLongitude) };
					// The tag holds the coordinates as text, e.g. latitude 39.9 and longitude
					// 116.4 become {"39.9", "116.4"}.
					statusText.setTag(latlngs);
					selectedAddressView.setTag(selectedTitle);
					if (addressTextView != null) {
						addressTextView.setText(selectedTitle);
					}
				} else {
					statusText.setTag(null);
					selectedAddressView.setTag(null);
				}
			}
			markerSelecting = false;

		}
	};

	/**
	 * getInfoWindow builds the popup view in code on a popup background; getInfoContents inflates
	 * view_info_content.
	 */
	private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

		LatLng tempLatlng;

		@Override
		public View getInfoWindow(Marker marker) {
			tempLatlng = marker.getPosition();
			LinearLayout linearLayout = new LinearLayout(getActivity());
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearLayout.setPadding(5, 5, 5, 5);
			linearLayout.setBackgroundResource(R.drawable.popup);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView infoTitleView = new TextView(getActivity());
			TextView infoSnippetView = new TextView(getActivity());
			// For markers that carry an object, the popup shows only that object's string form as
			// its title.
			if (marker.getObject() != null) {
				infoTitleView.setText(marker.getObject().toString());
				linearLayout.addView(infoTitleView);
				return linearLayout;
			}
			infoTitleView.setText(marker.getTitle());
			infoSnippetView.setText(marker.getSnippet());
			return linearLayout;
		}

		@Override
		public View getInfoContents(Marker marker) {
			View infoContent = getActivity().getLayoutInflater().inflate(
					R.layout.view_info_content, null);
			return infoContent;
		}
	};

	/**
	 * Returns true in both branches, so every marker click is consumed here.
	 */
	private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

		public boolean onMarkerClick(Marker marker) {
			// Markers carrying an object are treated as PoiItems: the info panel opens, the
			// previous highlight is restored, and this marker gets the highlight icon.
			if (marker.getObject() != null) {
				setInfoPanelVisible(true);
				try {
					PoiItem mCurrentPoi = (PoiItem) marker.getObject();
					if (lastMarker == null) {
						lastMarker = marker;
					} else {
						// 将之前被点击的marker置为原来的状态
						resetLastMarker();
						lastMarker = marker;
					}

					selectedMarker = marker;
					selectedMarker.setIcon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.map_current_obj)));
					showPoiInfo(mCurrentPoi);
				} catch (Exception e) {

				}
			} else {
				// A marker without an object hides the panel and restores the last highlighted
				// marker.
				setInfoPanelVisible(false);
				resetLastMarker();
			}
			return true;
		}
	};

	// Receives the POI nearest to the center of the nearby search.
	protected abstract void onPoiLocated(String provinceName, String adName,
			String title, String snippet, double latitude, double longitude);

	private OnPoiSearchListener poiSearchListener = new OnPoiSearchListener() {
		public void onPoiItemSearched(PoiItem arg0, int arg1) {

		}

		public void onPoiSearched(PoiResult result, int rCode) {

			// Results that arrive after pauseSearch are ignored, even if they match currentQuery.
			if (searchPaused) {
				return;
			}

			if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 搜索返回的是同一个key值//result.getQuery()
								// 里面有keyWord cityname pagenum 等属性
				if (result != null && result.getQuery() != null
						&& result.getQuery().equals(currentQuery)) {
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据

					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();

					// Each POI is rebuilt with its entrance point as its location, and POIs with
					// no entrance are dropped; e.g. 100 results of which 60 have an entrance give
					// 60 markers.
					List<PoiItem> items = new ArrayList<PoiItem>();
					for (PoiItem item : poiItems) {
						LatLonPoint point = item.getEnter();
						if (point != null) {
							PoiItem pi = new PoiItem(item.getPoiId(), point,
									item.getTitle(), item.getSnippet());
							pi.setAdCode(item.getAdCode());
							pi.setAdName(item.getAdName());
							pi.setCityCode(item.getCityCode());
							pi.setCityName(item.getCityName());
							pi.setDirection(item.getDirection());
							pi.setBusinessArea(item.getBusinessArea());
							items.add(pi);
						}
					}
					// Old markers are cleared before new ones are drawn, and new ones are created
					// only above zoom 15, so at zoom 15 or below the map ends up with no
					// around-search markers.
					if (items != null && items.size() > 0) {
						if (poiOverlay != null) {
							poiOverlay.clearMarkers();
						}
						try {
							if (aMap.getCameraPosition().zoom > 15) {
								poiOverlay = new PoiMarkerManager(
										MapPoiAroundFragment.this, aMap, items);
								poiOverlay.showPois();
							}
						} catch (Exception e) {

						}
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestionCities(suggestionCities);
					}
				}
			}

		}
	};

	private OnPoiSearchListener nearbySearchListener = new OnPoiSearchListener() {
		public void onPoiItemSearched(PoiItem arg0, int arg1) {

		}

		@SuppressWarnings("unlikely-arg-type")
		public void onPoiSearched(PoiResult result, int rCode) {
			if (rCode == AMapException.CODE_AMAP_SUCCESS) {
				if (result.getQuery().equals(nearbyQuery)) {
					ArrayList<PoiItem> poiItems = result.getPois();
					List<SuggestionCity> suggestionCities = result
							.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						PoiEntry entry = null;
						// Distances are measured from the center of the search bound, the point
						// passed to searchNearby.
						double centerLat = result.getBound().getCenter()
								.getLatitude();
						double centerLng = result.getBound().getCenter()
								.getLongitude();
						LatLng center = new LatLng(centerLat, centerLng);

						// Only POIs with an entrance qualify, but the distance uses each POI's own
						// coordinates, not its entrance.
						for (PoiItem item : poiItems) {
							if (item.getEnter() != null) {
								double lat = item.getLatLonPoint().getLatitude();
								double lng = item.getLatLonPoint()
										.getLongitude();
								LatLng target = new LatLng(lat, lng);
								float distance = AMapUtils
										.calculateLineDistance(center, target);
								// The first qualifying POI seeds the entry, and a later one
								// replaces it only if strictly closer; distances 120, 80, 80 keep
								// the second POI.
								if (entry == null) {
									entry = new PoiEntry(MapPoiAroundFragment.this);
									entry.distance = distance;
									entry.poiItem = item;
								} else if (entry.distance > distance) {
									entry.distance = distance;
									entry.poiItem = item;
								}
							}
						}

						if (entry != null) {
							String provinceName = entry.poiItem
									.getProvinceName();
							String adName = entry.poiItem.getAdName();
							String snippet = entry.poiItem.getSnippet();
							String title = entry.poiItem.getTitle();
							double latitude = entry.poiItem.getLatLonPoint()
									.getLatitude();
							double longitude = entry.poiItem.getLatLonPoint()
									.getLongitude();
							onPoiLocated(provinceName, adName, title,
									snippet, latitude, longitude);
						} else {
							searchFinished = true;
						}
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestionCities(suggestionCities);
						searchFinished = true;
					} else {
						searchFinished = true;
					}
				} else {
					searchFinished = true;
				}
			} else {
				searchFinished = true;
			}
		}
	};

	/**
	 * Indexed by a marker's position in poiOverlay when resetLastMarker restores an icon; it holds
	 * ten entries, so only indices 0 to 9 use it.
	 */
	private int[] markerIcons = { R.drawable.map_current_obj,
			R.drawable.map_current_obj, R.drawable.map_current_obj,
			R.drawable.map_current_obj, R.drawable.map_current_obj,
			R.drawable.map_current_obj, R.drawable.map_current_obj,
			R.drawable.map_current_obj, R.drawable.map_current_obj,
			R.drawable.map_current_obj, };

	private void showPoiInfo(PoiItem poiItem) {

		infoTitleView.setText(poiItem.getTitle());

		infoSnippetView.setText(poiItem.getSnippet());

	}

	/**
	 * Builds one text line per suggested city with its name, city code and ad code, and shows the
	 * whole text in a single message.
	 */
	private void showSuggestionCities(List<SuggestionCity> suggestionCities) {
		String infomation = "???????\n";
		for (int i = 0; i < suggestionCities.size(); i++) {
			infomation += "????????:" + suggestionCities.get(i).getCityName()
					+ "????????:" + suggestionCities.get(i).getCityCode() + "???\u0431???:"
					+ suggestionCities.get(i).getAdCode() + "\n";
		}
		MessageUtil.showMessage(getActivity(), infomation);
	}

	private void setInfoPanelVisible(boolean visible) {
		if (visible) {
			infoPanelLayout.setVisibility(View.VISIBLE);
		} else {
			infoPanelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Waits for the first layout pass to learn the panel's measured height, then sets the height
	 * to twice that minus 10, e.g. 120 becomes 230.
	 */
	private void addLayoutListener() {
		final LayoutParams layoutParams = (LayoutParams) searchPanelLayout
				.getLayoutParams();
		searchPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						int height = searchPanelLayout.getHeight();
						layoutParams.height = height * 2 - 10;
						searchPanelLayout.requestLayout();
						// The listener removes itself, otherwise the requestLayout above would
						// trigger it again and keep growing the panel on every pass.
						searchPanelLayout.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});
	}

	/**
	 * Requires poiOverlay and lastMarker to be set; marker indices below 10 take their icon from
	 * markerIcons, and any other index takes the default icon.
	 */
	private void resetLastMarker() {

		int index = poiOverlay.indexOfMarker(lastMarker);
		if (index < 10) {
			lastMarker.setIcon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							markerIcons[index])));
		} else {
			lastMarker
					.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.map_current_obj)));
		}
		lastMarker = null;

	}

	/**
	 * Also clears the around-search markers, so pausing leaves the map without them.
	 */
	protected void pauseSearch() {
		searchPaused = true;
		if (poiOverlay != null) {
			poiOverlay.clearMarkers();
		}
	}

	protected void resumeSearch() {
		searchPaused = false;
	}

	/**
	 * Ignores markers that poiOverlay does not manage, where indexOfMarker gives -1, and pauses
	 * searching so that a completed selection is not replaced by new around-search markers.
	 */
	@Override
	protected void onMarkerTapped(Marker marker) {
		if (poiOverlay == null) {
			return;
		}
		int index = poiOverlay.indexOfMarker(marker);
		if (index == -1) {
			return;
		}
		markerSelecting = false;
		searchPaused = true;
		LatLng latlng = marker.getPosition();
		PoiItem poiItem = (PoiItem) marker.getObject();
		if (poiItem != null) {
			String title = poiItem.getTitle();
			String adName = poiItem.getAdName();
			String snippet = poiItem.getSnippet();

			markerSelecting = false;
			selectedTitle = title;
			selectedLatitude = latlng.latitude;
			selectedLongitude = latlng.longitude;
			selectedAddressView.setText(selectedTitle);
			countTimeView.setSpecialAddress(selectedTitle);
			countTimeView.setCommonAddress(snippet);
			// Unlike the info-window path, only selectedAddressView receives the coordinate array
			// here; a zero coordinate clears both tags.
			if (selectedLatitude != 0 && selectedLongitude != 0) {
				String[] latlngs = new String[] {
						String.valueOf(selectedLatitude),
						String.valueOf(selectedLongitude) };
				selectedAddressView.setTag(latlngs);
			} else {
				statusText.setTag(null);
				selectedAddressView.setTag(null);
			}

			poiOverlay.moveCamera(latlng);
		}

		markerSelecting = false;

	}

	protected void searchAround(LatLng latlng) {
		if (!searchPaused) {
			currentStatus = 344;

			// The saved "city_loc" preference fills cityName only when it is still null, so an
			// already set city is kept.
			String city = PreferenceManager.getDefaultSharedPreferences(
					getActivity().getApplicationContext()).getString(
					"city_loc", null);
			if (cityName == null && city != null) {
				cityName = city;
			}
			// A null point or a zero latitude or longitude is treated as having no location, and
			// no search starts.
			if (latlng != null && latlng.latitude != 0 && latlng.longitude != 0) {
				searchCenter = new LatLonPoint(latlng.latitude, latlng.longitude);
				pageNum = 0;

				// The query passes no city, so the circular bound alone limits the area; up to 100
				// results are requested from page 0.
				currentQuery = new PoiSearch.Query("\u5546\u52a1\u4f4f\u5b85|\u5b66\u6821|\u5730\u94c1|\u516c\u4ea4\u7ad9|\u666f\u533a",
						"\u5546\u52a1\u4f4f\u5b85|\u5b66\u6821|\u5730\u94c1|\u516c\u4ea4\u7ad9|\u666f\u533a", null);
				currentQuery.setPageSize(100);
				currentQuery.setPageNum(pageNum);

				if (searchCenter != null) {
					// A new PoiSearch is made on every call; replies to earlier ones are filtered
					// out by the currentQuery comparison in the listener.
					poiSearch = new PoiSearch(getActivity(), currentQuery);
					poiSearch.setOnPoiSearchListener(poiSearchListener);
					poiSearch.setBound(new SearchBound(searchCenter, 3000,
							true));
					poiSearch.searchPOIAsyn();// kick off network
												// request异步搜索
				}
			}
		}
	}

	/**
	 * Unlike searchAround, this runs even while searchPaused is set, and its query is limited to
	 * cityName as well as the 3000 m bound.
	 */
	protected void searchNearby(LatLng latlng) {
		String city = PreferenceManager.getDefaultSharedPreferences(
				getActivity().getApplicationContext()).getString(
				"city_loc", null);
		if (cityName == null && city != null) {
			cityName = city;
		}
		if (latlng != null && latlng.latitude != 0 && latlng.longitude != 0) {
			nearbyCenter = new LatLonPoint(latlng.latitude, latlng.longitude);
			pageNum = 0;

			nearbyQuery = new PoiSearch.Query("\u5546\u52a1\u4f4f\u5b85|\u5b66\u6821|\u5730\u94c1|\u516c\u4ea4\u7ad9|\u666f\u533a",
					"\u5546\u52a1\u4f4f\u5b85|\u5b66\u6821|\u5730\u94c1|\u516c\u4ea4\u7ad9|\u666f\u533a", cityName);
			// Only ten results are requested, so the nearest place is chosen from at most ten
			// POIs.
			nearbyQuery.setPageSize(10);
			nearbyQuery.setPageNum(pageNum);

			if (nearbyCenter != null) {
				nearbyPoiSearch = new PoiSearch(getActivity(), nearbyQuery);
				nearbyPoiSearch.setOnPoiSearchListener(nearbySearchListener);
				nearbyPoiSearch.setBound(new SearchBound(nearbyCenter, 3000,
						true));
				nearbyPoiSearch.searchPOIAsyn();
			}
		}
	}

	/**
	 * Binds the search panel, confirm button and address views, routes confirm clicks to this
	 * fragment's click handler, and schedules the one-time resize of the search panel.
	 */
	@Override
	protected void onViewAttached(View view) {
		searchPanelLayout = (RelativeLayout) view
				.findViewById(R.id.rl_search_choices);
		confirmLayout = (RelativeLayout) view.findViewById(R.id.rl_confirm);
		addressTextView = (TextView) view.findViewById(R.id.tv_address);
		aMap.setOnInfoWindowClickListener(infoWindowClickListener);

		confirmLayout.setOnClickListener(this);

		addLayoutListener();
	}

}
