/*
 * Runs the same nearby and keyword POI searches as PoiSearchHelper, but feeds a
 * PositionWithHeaderAdapter. One shared instance keeps its first Context, and each getInstance
 * call replaces the adapter. Every result list starts with an empty PositionBean, so the first
 * adapter position holds no place.
 */
package com.dralelia.android.activity;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.dralelia.android.adapter.PositionWithHeaderAdapter;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchWrapper implements OnPoiSearchListener {
	private Context context;
	/**
	 * 查询类
	 */
	private Query query;

	/**
	 * 地址Helper
	 */
	private PoiSearch poiSearch;

	/**
	 * 单例
	 */
	private static PoiSearchWrapper instance;

	private PositionWithHeaderAdapter listener;

	private boolean loadMore = false;

	private PoiSearchWrapper(Context context) {
		this.context = context;
	}

	/**
	 * A later Context is ignored; only the adapter is replaced, so replies go to the adapter that
	 * asked last.
	 */
	public static PoiSearchWrapper getInstance(Context ctx, PositionWithHeaderAdapter list) {
		if (instance == null) {
			instance = new PoiSearchWrapper(ctx);
		}

		instance.setListener(list);
		return instance;
	}

	private void setListener(PositionWithHeaderAdapter l) {
		listener = l;
	}

	public void searchNearby(LatLonPoint point, String keyword,
			boolean loadMoreAddress) {
		loadMore = loadMoreAddress;
		query = new Query("", "商务住宅|学校|地铁|公交站|景区", keyword);
		query.setPageSize(20);
		query.setPageNum(0);
		// With a null point or keyword, loadMore and the query are still updated but no search
		// runs. Otherwise it searches page 0, size 20, within a radius of 3000.
		if (point != null && keyword != null) {
			poiSearch = new PoiSearch(context, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new SearchBound(point, 3000, true));
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * This keyword search uses no category filter and the search's default paging.
	 */
	public void searchByKeyword(String city, String key, boolean loadMoreAddress) {
		loadMore = loadMoreAddress;
		query = new Query(city, "", key);

		poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Non-success codes and null results are dropped without telling the adapter.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null) {
				List<PoiItem> poiItems = result.getPois();
				List<PositionBean> resultPoiItems = new ArrayList<PositionBean>();
				// This empty bean is added even when no place has coordinates, so the list always
				// has at least one entry.
				resultPoiItems.add(new PositionBean());
				for (PoiItem poiItem : poiItems) {
					LatLonPoint latLonPoint = poiItem.getLatLonPoint();
					if (latLonPoint != null) {
						double lng = latLonPoint.getLongitude(); // 经度
						double lat = latLonPoint.getLatitude(); // 纬度

						String detName = poiItem.getTitle();
						String address = poiItem.getAdName();

						String snippet = poiItem.getSnippet();

						// The district is added in front only when missing, so "海淀区" plus "中关村"
						// becomes "海淀区中关村", while a title that already contains it stays as it is.
						if (!snippet.contains(address)) {
							snippet = address + snippet;
						}
						if (!detName.contains(address)) {
							detName = address + detName;
						}
						PositionBean position = new PositionBean(lat, lng,
								detName, snippet, 0);
						resultPoiItems.add(position);
					}
				}
				// The loadMore value saved when the search started tells the adapter whether to
				// append rows or replace them.
				listener.updatePositions(resultPoiItems, this.loadMore);
				listener.notifyDataSetChanged();
			}
		}
	}
}
