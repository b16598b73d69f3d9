/*
 * Builds AMap markers for a list of POI search results. The constructor copies the input twice:
 * poiItems is thinned by showPois and is what markers index into, while remainingItems keeps the
 * full list and drives the thinning pass. showPois removes nearby differing POIs, then adds
 * markers for the first one to three survivors. Their labels alternate left and right through the
 * fragment's firstSearch flag. indexOfMarker gives a marker's position in the markers list, which
 * matches its poiItems index after a single showPois call; clearMarkers takes the markers off the
 * map and moveCamera re-centres the view.
 */
package com.dralelia.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dralelia.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

class PoiMarkerManager
{
  /**
   * Supplies the activity used to inflate label views, and owns the firstSearch flag that each new
   * marker flips.
   */
  final MapPoiAroundFragment fragment;
  private ArrayList<Marker> markers;

  /**
   * Working list: showPois removes entries from it, and marker k is built from entry k.
   */
  private List<PoiItem> poiItems;
  /**
   * Unchanged copy of the input. showPois visits every entry as a possible centre, skipping those
   * whose coordinates were already recorded as removed.
   */
  private List<PoiItem> remainingItems;
  private PoiItem selectedPoi;
  private AMap aMap;

  public PoiMarkerManager(MapPoiAroundFragment mapPoiAroundFragment, AMap aMap, List<PoiItem> poiList)
  {
    this.fragment  = mapPoiAroundFragment;
    this.markers = new ArrayList();
    this.poiItems = new ArrayList();
    this.remainingItems = new ArrayList();
    this.aMap = aMap;
    this.poiItems.addAll(poiList);
    this.remainingItems.addAll(poiList);
    this.selectedPoi = null;
  }

  /**
   * Alternates the label side on each call. When firstSearch is true, the left layout is used and
   * anchored at 0.05, so the map point sits at the label's start; otherwise the right layout is
   * anchored at 0.95. The flag is flipped either way, so consecutive markers alternate sides.
   */
  private MarkerOptions createMarkerOptions(int paramInt)
  {
    MarkerOptions localMarkerOptions = new MarkerOptions();
    localMarkerOptions.position(new LatLng(((PoiItem)this.poiItems.get(paramInt)).getLatLonPoint().getLatitude(), ((PoiItem)this.poiItems.get(paramInt)).getLatLonPoint().getLongitude()));
    String str = getTitleAt(paramInt);

    if (this.fragment.firstSearch)
    {
    	this.fragment.firstSearch = false;
      View localView1 = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.view_marker_search_left, null);
      ((TextView)localView1.findViewById(R.id.content_left)).setText(str);

      localMarkerOptions.anchor(0.05F, 0.5F);
      localMarkerOptions.icon(BitmapDescriptorFactory.fromView(localView1));
    }
    else
    {
    	this.fragment.firstSearch = true;
      View localView2 = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.view_marker_search_right, null);
      ((TextView)localView2.findViewById(R.id.content_left)).setText(str);

      localMarkerOptions.anchor(0.95F, 0.5F);
      localMarkerOptions.icon(BitmapDescriptorFactory.fromView(localView2));
    }

    localMarkerOptions.title(getTitleAt(paramInt));
    localMarkerOptions.snippet(getSnippetAt(paramInt));

    return localMarkerOptions;
  }

  /**
   * Linear scan using equals; returns -1 for a marker not held in this list.
   */
  public int indexOfMarker(Marker paramMarker)
  {
    for (int i = 0; i < this.markers.size(); i++)
    {
      if (this.markers.get(i).equals(paramMarker))
        return i;
    }
    return -1;
  }

  protected String getTitleAt(int i)
  {
    return ((PoiItem)poiItems.get(i)).getTitle();
  }

  /**
   * Synchronized on this manager, so two calls cannot thin poiItems at the same time.
   */
  public synchronized void showPois()
  {
    ArrayList<LatLng>localArrayList=new ArrayList();
    
    PoiItem localPoiItem1;
    LatLng localLatLng1;
    for (int i = 0; i < remainingItems.size(); i++)
    {
      localPoiItem1 = (PoiItem)this.remainingItems.get(i);
      if(localPoiItem1!=null)
      {
        double d1 = localPoiItem1.getLatLonPoint().getLatitude();
        double d2 = localPoiItem1.getLatLonPoint().getLongitude();
        String str1 = localPoiItem1.getTitle();
        // An item whose point an earlier centre already removed is not used as a centre itself.
        Iterator<LatLng> localIterator = localArrayList.iterator();
        boolean hasPoiItem = false;
        while (localIterator.hasNext())
        {
          LatLng localLatLng3 = localIterator.next();
          if ((localLatLng3.latitude == d1) && (localLatLng3.longitude == d2))
          {
            hasPoiItem = true;
            break;
          }
        }
        if (!hasPoiItem)
        {
          localLatLng1 = new LatLng(d1, d2);
          int m=0;
          // 移除80米内与当前点不同的点，移除后下标不变
          while ((m < this.remainingItems.size()) && (this.poiItems.size() - 1 >= m))
          {
            PoiItem localPoiItem3 = (PoiItem)this.poiItems.get(m);
            double d3 = localPoiItem3.getLatLonPoint().getLatitude();
            double d4 = localPoiItem3.getLatLonPoint().getLongitude();
            String str2 = localPoiItem3.getTitle();
            LatLng localLatLng2 = new LatLng(d3, d4);
            // The distance is truncated to whole metres, so 79.9 m counts as 79 and is removed.
            // The centre itself (same point and title) is kept. For example, a POI 50 m away with
            // another name is removed and its point recorded, while one 120 m away stays.
            int k = (int)AMapUtils.calculateLineDistance(localLatLng1, localLatLng2);
            if ((k < 80) && ((d1 != d3) || (d2 != d4) || (!str1.equals(str2))))
            {
              localArrayList.add(localLatLng2);
              this.poiItems.remove(m);
              // No increment after a removal, because the next item has shifted into index m.
              continue;
            }
            m++;
          }
        }
      }
    }
    long l = 4L;
    Random localRandom = new Random(l);
    // Math.random() is in [0,1), so j is 1, 2 or 3 and the zero check never fires; at most j
    // markers are added.
    int j = (int)(Math.random() * 3.0D + 1.0D);
    if (j == 0)
    {
      j = 1;
    }
    for (int k = 0; k < poiItems.size()&&k<j; k++)
    {
      Marker localMarker = this.aMap.addMarker(createMarkerOptions(k));
      // Attaches the PoiItem so that code holding the marker can read it back.
      localMarker.setObject((PoiItem)this.poiItems.get(k));
      this.markers.add(localMarker);
    }
	
  }

  public void moveCamera(LatLng paramLatLng)
  {
    // Zoom 16 with no tilt or bearing, animated over 150 ms with no callback.
    this.aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(paramLatLng, 16.0F, 0.0F, 0.0F)), 150L, null);
  }

  protected String getSnippetAt(int paramInt)
  {
    return ((PoiItem)this.poiItems.get(paramInt)).getSnippet();
  }

  /**
   * Takes each marker off the map; a null or empty list does nothing. The list keeps its entries,
   * so indexOfMarker still finds them.
   */
  public synchronized void clearMarkers()
  {
	if ((this.markers != null) && (this.markers.size() > 0))
    {
      Iterator<Marker> localIterator = this.markers.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
          return;
        Marker localMarker = (Marker)localIterator.next();
        localMarker.remove();
      }
    }
  }
}
