/*
 * Feeds an AMap driving route search back to the fragment. Only the first path is passed on,
 * together with the search's start and target points, so any alternative paths are dropped. The
 * bus, ride and walk callbacks are left empty because only driving searches are used.
 */
package com.dralelia.android.fragment;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Route search listener: the first driving path of a successful search (code 1000) goes to
 * onRouteDrawn; other route kinds are ignored.
 */
class HomePageFragment$3
  implements RouteSearch.OnRouteSearchListener
{
  final HomePageFragment fragment;

  HomePageFragment$3(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  @Override
  public void onBusRouteSearched(BusRouteResult paramBusRouteResult, int paramInt)
  {
  }

  @Override
  public void onDriveRouteSearched(DriveRouteResult paramDriveRouteResult, int paramInt)
  {
    // A failed search, a null result or an empty path list leaves the map as it is and shows no
    // error.
    if ((paramInt == AMapException.CODE_AMAP_SUCCESS) && (paramDriveRouteResult != null) && (paramDriveRouteResult.getPaths() != null)
        && (paramDriveRouteResult.getPaths().size() > 0))
      this.fragment.onRouteDrawn(paramDriveRouteResult.getPaths().get(0), paramDriveRouteResult.getStartPos(),
          paramDriveRouteResult.getTargetPos());
  }

  @Override
  public void onRideRouteSearched(RideRouteResult paramRideRouteResult, int paramInt)
  {
  }

  @Override
  public void onWalkRouteSearched(WalkRouteResult paramWalkRouteResult, int paramInt)
  {
  }
}
