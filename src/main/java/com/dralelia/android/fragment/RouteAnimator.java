/*
 * Animates taxi markers on an AMap along the positions each taxi reports. refreshMarkers passes a
 * batch of MapPositions to processPoints, which matches them by index to MarkerCluster entries in
 * the fragment's shared taxiItems list. Known clusters get interpolated points appended; up to ten
 * free slots go to new indices. startAnimation runs a background thread that repeatedly builds a
 * batch from taxiItems and hands it to moveClusters, which walks each cluster's points segment by
 * segment and nudges the markers along straight lines every 20 ms. Both steps are synchronized on
 * this object, so a refresh waits until the current animation pass ends; stop interrupts the
 * thread.
 */
package com.dralelia.android.fragment;

import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dralelia.android.R;

import java.util.ArrayList;
import java.util.List;

public class RouteAnimator {
    final MapFragment mapFragment;
    public RouteAnimator(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * Per-cluster state for the segment being animated, indexed like the batch given to
     * moveClusters and reallocated for every segment. The current values hold the moving point and
     * the start values hold the segment start.
     */
    Double[] currentLatitudes;
    Double[] startLatitudes;

    Double[] startLongitudes;
    Double[] currentLongitudes;

    /**
     * The segment end, kept as a latitude alone for the crossing test and as a full point for the
     * arrival test and clamping.
     */
    Double[] endLatitudes;
    LatLng[] endPoints;

    /**
     * True when the segment heads to a lower latitude; this decides which side of endLatitudes
     * counts as passed.
     */
    Boolean[] movingDown;

    /**
     * Together these describe the line lat = slope * lon + intercept through the segment; offsets
     * holds the latitude step subtracted each tick.
     */
    Double[] slopes;
    Double[] intercepts;
    Double[] offsets;
    Double[] lengths;

    /**
     * Returns the latitude share of a 0.00001 step along the line, since |slope| / sqrt(1 +
     * slope²) is the sine of the line's angle. For slope 1 this is about 0.00000707, and for slope
     * 0 it is 0. A vertical line (MAX_VALUE) takes the full 0.00001.
     */
    private double offsetStep(double slope) {
        double offset = 0.00001;
        if (slope != Double.MAX_VALUE) {
            offset = Math.abs(0.00001 * slope / Math.sqrt(1 + slope * slope));
        }
        return offset;
    }

    /**
     * Solves lat = slope * lon + b for b at p1; for example, slope 2 through lat 3, lon 1 gives b
     * = 1. The vertical branch of moveClusters never reads this value.
     */
    private double interceptAt(double slope, LatLng p1) {
        double intercept = p1.latitude - p1.longitude * slope;
        return intercept;
    }

    /**
     * Turns a segment into a marker rotation in degrees. Vertical segments give 0 heading north
     * and 180 otherwise. Any other segment gives atan(slope) in degrees minus 90, plus 180 when
     * the latitude change and slope have opposite signs. From (0,0) to (1,1) this is 45 - 90 =
     * -45; from (1,1) to (0,0), 180 + 45 - 90 = 135.
     */
    private double bearingAngle(LatLng from, LatLng to) {
        double delt_lat = to.latitude - from.latitude;
        double result = 0f;

        double slope = this.slope(from, to);

        if (slope == Double.MAX_VALUE) {
            if (to.latitude > from.latitude) {
                result = 0;
            } else {
                result = 180;
            }
        } else {
            if (delt_lat * slope < 0) {
                result = 180.0f;
            }
            result = result + (Math.atan(slope) / Math.PI * 180) - 90;
        }
        return result;
    }

    /**
     * Entry point for new positions; all merging happens in processPoints under this object's
     * lock.
     */
    void refreshMarkers(List<MapPosition> items) {
        this.processPoints(items);
    }

    /**
     * Latitude change per unit of longitude. Equal longitudes, including a zero-length segment,
     * give Double.MAX_VALUE, which offsetStep, bearingAngle and moveClusters treat as the vertical
     * case.
     */
    final double slope(LatLng from, LatLng to) {
        double slope = Double.MAX_VALUE;
        if (to.longitude != from.longitude) {
            slope = (to.latitude - from.latitude)
                    / (to.longitude - from.longitude);
        }
        return slope;
    }

    final void start() {
        startAnimation();
    }

    /**
     * Merges one batch into taxiItems in two passes. In the first pass, each item whose index
     * matches a cluster is appended to that cluster, and the cluster's position is recorded in
     * ids; unmatched items are queued in markerSelections. In the second pass, queued items are
     * given in order to slot numbers 0 to 9 not yet in ids. Queued items left after those slots
     * are not placed.
     */
    private synchronized void processPoints(List<MapPosition> items) {
        // Comma-separated taxiItems positions already used by this batch; the second pass checks
        // it with contains.
        String ids = "";
        List<Integer> existsCluster = new ArrayList<Integer>();
        List<MarkerSelection> markerSelections = new ArrayList<MarkerSelection>();
        // Counts items handled after taxiItems became non-empty; each queued MarkerSelection
        // stores the count at its item.
        int temp = 0;
        // taxiItems is shared with the animation thread, which sleeps while the list is null.
        if (mapFragment.taxiItems == null) {
            mapFragment.taxiItems = new ArrayList<MarkerCluster>();
        }
        for (MarkerCluster markerCluster : mapFragment.taxiItems) {
            System.out.println(markerCluster.getIndex());
        }
        Log.e("--------3333----------", "-----------------------------------------------------------------------------------------");
        for (int i = 0; i < items.size(); i++) {
            MapPosition item = items.get(i);
            // 如果是第一加入
            if (mapFragment.taxiItems.size() == 0) {
                final List<MapPosition> newMapPositions = new ArrayList<MapPosition>();
                newMapPositions.add(item);
                // 加入点
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.setFlat(true);
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.define));
                markerOptions.position(item.getPosition());
                Marker marker = mapFragment.aMap.addMarker(markerOptions);
                marker.setTitle(String.valueOf(item.getIndex()));
                final MarkerCluster cluster = new MarkerCluster(mapFragment);
                cluster.setIndex(item.getIndex());
                cluster.setItems(newMapPositions);
                cluster.setMarker(marker);
                mapFragment.taxiItems.add(cluster);
                ids += String.valueOf(0) + ",";
            } else {

                // 遍历已经存在的角标
                if (mapFragment.taxiItems != null
                        && mapFragment.taxiItems.size() > 0) {

                    for (int j = 0; j < mapFragment.taxiItems.size(); j++) {
                        final MarkerCluster markerCluster = mapFragment.taxiItems
                                .get(j);
                        // 如果角标已经存在，则存放新数据
                        if (markerCluster.getIndex() == item.getIndex()) {
                            existsCluster.add(j);
                            ids += String.valueOf(j) + ",";
                            // 获取上一个点的位置
                            List<MapPosition> exsitmarkers = markerCluster.getItems();
                            // Equal consecutive positions are appended as they are. A different
                            // position appends the list returned by
                            // mapFragment.interpolateTaxis(lastItem, item, 5) in place of the bare
                            // item. An empty but non-null list matches neither branch, so the item
                            // is not stored.
                            if (exsitmarkers != null && exsitmarkers.size() > 0) {
                                MapPosition lastItem = exsitmarkers.get(exsitmarkers
                                        .size() - 1);
                                if (lastItem.getPosition() != null) {
                                    if (lastItem.getPosition().latitude == item
                                            .getPosition().latitude
                                            && lastItem.getPosition().longitude == item
                                            .getPosition().longitude) {
                                        markerCluster.getItems().add(item);
                                    } else {
                                        List<MapPosition> newMapPosition = mapFragment
                                                .interpolateTaxis(
                                                        lastItem, item, 5);
                                        markerCluster.getItems().addAll(newMapPosition);
                                    }
                                } else {
                                    markerCluster.getItems().add(item);
                                }
                            } else if (exsitmarkers == null) {
                                List<MapPosition> emptyMapPosition = new ArrayList<MapPosition>();
                                emptyMapPosition.add(item);
                                markerCluster.setItems(emptyMapPosition);
                            }
                            // 判断点标记是否已经初始化，如果没有则进行初始化
                            if (markerCluster != null
                                    && markerCluster.getMarker() == null) {
                                final MarkerOptions markerOptions = new MarkerOptions();

                                markerOptions.setFlat(true);
                                markerOptions.anchor(0.5f, 0.5f);
                                markerOptions.icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.define));
                                // The new marker starts at the cluster's first queued point, which
                                // is where the animation begins.
                                markerOptions
                                        .position(markerCluster.getItems()
                                                .size() > 0 ? markerCluster
                                                .getItems().get(0).getPosition()
                                                : item.getPosition());
                                Marker marker = mapFragment.aMap
                                        .addMarker(markerOptions);
                                marker.setTitle(String.valueOf(item.getIndex()));
                                markerCluster.setMarker(marker);
                            }
                            // Only the first cluster with this index receives the item.
                            break;
                        } else {
                            // An item is queued only after the last cluster fails to match, so
                            // each unmatched item is queued once.
                            if (j == mapFragment.taxiItems.size() - 1) {
                                MarkerSelection markerSelection = new MarkerSelection(mapFragment);
                                markerSelection.setCount(temp);
                                markerSelection.setSelected(item);
                                markerSelections.add(markerSelection);
                            }
                        }
                    }
                }
                temp++;
            }
        }

        Log.e("--------2222----------", "-----------------------------------------------------------------------------------------");
        //将所有的角标赋到已经不存在的角标中
        int temp22 = 0;
        // Example: with clusters 0 and 1 matched (ids "0,1,") and two new indices queued, the new
        // indices take slots 2 and 3.
        for (int i = 0; i < 10; i++) {
            if (markerSelections != null && markerSelections.size() > temp22) {
                MarkerSelection markerSelection = markerSelections
                        .get(temp22);
                if (!ids.contains(String.valueOf(i))) {
                    MapPosition item = markerSelection.getSelected();
                    // A slot at or past the end of the list gets a new cluster and marker,
                    // appended at the end of taxiItems.
                    if (i >= mapFragment.taxiItems.size()) {
                        final List<MapPosition> newMapPositions = new ArrayList<MapPosition>();
                        newMapPositions.add(item);

                        final MarkerCluster cluster = new MarkerCluster(mapFragment);
                        cluster.setIndex(item.getIndex());
                        cluster.setItems(newMapPositions);

                        MarkerOptions markerOptions = new MarkerOptions();

                        markerOptions.setFlat(true);
                        markerOptions.anchor(0.5f, 0.5f);
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.define));
                        markerOptions.position(item.getPosition());
                        Marker marker = mapFragment.aMap
                                .addMarker(markerOptions);

                        marker.setTitle(String.valueOf(item.getIndex()));
                        cluster.setMarker(marker);

                        mapFragment.taxiItems.add(cluster);
                    } else {
                        // Reuses a cluster that was not matched in this batch: it gets the new
                        // index, and its old points are dropped.
                        final MarkerCluster toMapPositionBack = mapFragment.taxiItems
                                .get(i);
                        toMapPositionBack.setIndex(item.getIndex());
                        final List<MapPosition> newMapPositions = new ArrayList<MapPosition>();
                        newMapPositions.add(item);
                        toMapPositionBack.setItems(newMapPositions);
                        if (toMapPositionBack.getMarker() != null) {
                            toMapPositionBack.getMarker().setPosition(item.getPosition());

                            // Both arguments are the same point, so slope returns the vertical
                            // sentinel and the northward test fails, which turns the marker to
                            // 180.
                            toMapPositionBack.getMarker().setRotateAngle(((float) bearingAngle(
                                    item.getPosition(), item.getPosition())));
                        } else {
                            MarkerOptions markerOptions = new MarkerOptions();

                            markerOptions.setFlat(true);
                            markerOptions.anchor(0.5f, 0.5f);

                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.define));
                            markerOptions.position(item.getPosition());
                            Marker marker = mapFragment.aMap
                                    .addMarker(markerOptions);
                            marker.setTitle(String.valueOf(item.getIndex()));
                            toMapPositionBack.setMarker(marker);
                        }

                    }
                    ids += String.valueOf(i) + ",";
                    temp22 += 1;
                }
            }
        }

        Log.e("-------111-----------", "-----------------------------------------------------------------------------------------");
        // Debug dump of each cluster's index and queued positions.
        for (int i = 0; i < mapFragment.taxiItems.size(); i++) {
            StringBuffer s = new StringBuffer(100000);
            MarkerCluster markerCluster = mapFragment.taxiItems.get(i);
            Log.e("第" + i + "个司机", "司机ID：" + markerCluster.getIndex());
            s.append("第" + i + "个司机" + markerCluster.getIndex());
            for (int j = 0; j < markerCluster.getItems().size(); j++) {
                s.append(markerCluster.getItems().get(j).getPosition().toString() + "--");
            }
            Log.e("---", "开始:" + s.toString());
        }

    }

    /**
     * Animates the batch one segment at a time. The number of segments comes from the first
     * cluster's point count. A cluster with fewer points repeats its last point, so its segment
     * has zero length. For each segment, every marker is placed at the segment start and rotated,
     * the per-index arrays are filled, and then the markers tick every 20 ms until any one of them
     * reaches or passes its end.
     */
    private synchronized void moveClusters(List<MarkerCluster> moveMarkerCluster) {
        // 以第一辆车的路线点数作为循环次数
        for (int m3 = 0; m3 < moveMarkerCluster.get(0).getItems().size(); m3++) {
            //初始化数组值
            currentLatitudes = new Double[moveMarkerCluster.size()];
            startLatitudes = new Double[moveMarkerCluster.size()];
            currentLongitudes = new Double[moveMarkerCluster.size()];
            startLongitudes = new Double[moveMarkerCluster.size()];
            endLatitudes = new Double[moveMarkerCluster.size()];
            endPoints = new LatLng[moveMarkerCluster.size()];
            movingDown = new Boolean[moveMarkerCluster.size()];
            slopes = new Double[moveMarkerCluster.size()];
            lengths = new Double[moveMarkerCluster.size()];
            intercepts = new Double[moveMarkerCluster.size()];
            offsets = new Double[moveMarkerCluster.size()];
            for (int moveMarkerClusterindex = 0; moveMarkerClusterindex < moveMarkerCluster.size(); moveMarkerClusterindex++) {

                //某辆车
                Marker move = moveMarkerCluster.get(moveMarkerClusterindex).getMarker();
                List<MapPosition> markers = moveMarkerCluster.get(moveMarkerClusterindex).getItems();
                LatLng startPoint;
                // With an empty point list this reads index -1 and throws
                // IndexOutOfBoundsException, which the thread loop catches.
                if (markers.size() > m3) {
                    startPoint = markers
                            .get(m3)
                            .getPosition();
                } else {
                    startPoint = markers
                            .get(markers.size() - 1)
                            .getPosition();
                }
                LatLng endPoint;
                if (markers.size() > m3 + 1) {
                    endPoint = markers
                            .get(m3 + 1)
                            .getPosition();
                } else {
                    endPoint = markers
                            .get(markers.size() - 1)
                            .getPosition();
                }

                move.setPosition(startPoint);

                move.setRotateAngle(((float) bearingAngle(startPoint,
                        endPoint)));
                // 轨迹缓动
                final double slope = this.slope(startPoint, endPoint);
                // 计算缓冲动作
                final double intercept = interceptAt(slope, startPoint);
                // The offset is subtracted each tick, so it is positive when heading south and
                // negative otherwise. For example, slope 1 heading north gives -0.00000707, which
                // raises the latitude by that much per tick.
                double xMoveDistance = (startPoint.latitude > endPoint.latitude) ? offsetStep(slope)
                        : -1 * offsetStep(slope);
                boolean movingDown = startPoint.latitude > endPoint.latitude;

                currentLatitudes[moveMarkerClusterindex] = startPoint.latitude;
                startLatitudes[moveMarkerClusterindex] = startPoint.latitude;
                currentLongitudes[moveMarkerClusterindex] = startPoint.longitude;
                startLongitudes[moveMarkerClusterindex] = startPoint.longitude;

                endLatitudes[moveMarkerClusterindex] = endPoint.latitude;
                endPoints[moveMarkerClusterindex] = endPoint;

                this.movingDown[moveMarkerClusterindex] = movingDown;

                slopes[moveMarkerClusterindex] = slope;
                intercepts[moveMarkerClusterindex] = intercept;
                offsets[moveMarkerClusterindex] = xMoveDistance;
            }

            // true when a marker moved on this tick, false once it has stopped; every index is set
            // on each tick.
            final Boolean[] carsArr = new Boolean[currentLatitudes.length];

            // The bound is never the exit; the loop ends through the break below or on interrupt.
            for (int l = 0; l < (Integer.MAX_VALUE); l++) {
                for (int index = 0; index < currentLatitudes.length; index++) {
                    // 如果车到达终点
                    if (currentLatitudes[index] == endPoints[index].latitude && currentLongitudes[index] == endPoints[index].longitude) {
                        carsArr[index] = false;
                        continue;
                    }
                    // 越过终点纬度也视为到达
                    if ((currentLatitudes[index] > endLatitudes[index])
                            ^ movingDown[index]) {
                        carsArr[index] = false;
                        continue;
                    }

                    final LatLng end = endPoints[index];
                    LatLng newTemp = null;
                    // 如果斜率不等于无限大的处理方式
                    if (slopes[index] != Double.MAX_VALUE) {
                        // 已知纬度求经度x=(y-b)/a
                        double tempLon = (currentLatitudes[index] - intercepts[index])
                                / slopes[index];
                        // 如果终点纬度等于当前纬度
                        if (currentLatitudes[index] == endPoints[index].latitude || slopes[index] == 0) {
                            // Horizontal step: longitude moves 0.00001 toward the end and is
                            // clamped to it, for example 120.00000 to 120.00001, until equal, when
                            // the arrival test stops the marker. newTemp takes the point before
                            // the step, so the drawn position trails the arrays by one tick.
                            newTemp = new LatLng(currentLatitudes[index],
                                    currentLongitudes[index]);

                            // 终点经度小于开始精度则
                            if (startLongitudes[index] > end.longitude) {
                                // 如果最终经度小于终点直接赋值为终点经度
                                if (currentLongitudes[index] - 0.00001 <= end.longitude) {
                                    currentLongitudes[index] = end.longitude;
                                } else {
                                    currentLongitudes[index] = currentLongitudes[index] - 0.00001;
                                }
                            } else if (startLongitudes[index] == end.longitude) {
                                currentLongitudes[index] = currentLongitudes[index];
                            } else {
                                // 如果获取的经度大于终点经度则获取终点经度作为最终值，否则加上一个经度距离
                                if (currentLongitudes[index] + 0.00001 >= end.longitude) {
                                    currentLongitudes[index] = end.longitude;
                                } else {
                                    currentLongitudes[index] = currentLongitudes[index] + 0.00001;
                                }
                            }
                        } else {
                            // Sloped path: longitude is recomputed from the line at the current
                            // latitude, then latitude advances by the offset. currentLongitudes
                            // keeps the start value, so only the crossing test ends this case.
                            newTemp = new LatLng(currentLatitudes[index], (currentLatitudes[index] - intercepts[index])
                                    / slopes[index]);
                            currentLatitudes[index] = currentLatitudes[index] - offsets[index];
                        }
                    } else {
                        // 斜率无限大时只沿纬度方向移动
                        newTemp = new LatLng(
                                currentLatitudes[index],
                                end.longitude);
                        // Vertical path: latitude moves 0.00001 toward the end with clamping; a
                        // zero-length segment is stopped earlier by the arrival test.
                        if (startLatitudes[index] > end.latitude) {
                            if (currentLatitudes[index] - 0.00001 <= end.latitude) {
                                currentLatitudes[index] = end.latitude;
                            } else {
                                currentLatitudes[index] = currentLatitudes[index] - 0.00001;
                            }
                        } else if (startLatitudes[index] == end.latitude) {
                            currentLatitudes[index] = end.latitude;
                        } else {
                            if (currentLatitudes[index] + 0.00001 >= end.latitude) {
                                currentLatitudes[index] = end.latitude;
                            } else {
                                currentLatitudes[index] = currentLatitudes[index] + 0.00001;
                            }
                        }
                    }
                    moveMarkerCluster.get(index).getMarker().setPosition(newTemp);
                    carsArr[index] = true;
                }
                // An interrupt from stop restores the flag and returns at once, so run's loop
                // condition sees it and the thread ends.
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                // The segment ends as soon as any one marker has stopped, not when all have.
                boolean arrivalEnd = true;
                for (int i = 0; i < carsArr.length; i++) {
                    if (!carsArr[i] == true) {
                        arrivalEnd = false;
                        break;
                    }
                }
                if (!arrivalEnd) {
                    break;
                }
            }
        }
        // Empties the caller's list, but only after all segments finish.
        moveMarkerCluster.clear();
    }

    /**
     * Holds only the thread from the latest startAnimation call; stop interrupts that one.
     */
    private Thread animationThread;

    void stop() {
        if (animationThread != null) {
            animationThread.interrupt();
        }
    }

    /**
     * Starts a background thread that loops until stop(). It sleeps 2 s while taxiItems is null,
     * and otherwise animates a batch built from the cluster at moveIndex.
     */
    public void startAnimation() {
        // Takes one cluster per pass, chosen by moveIndex, and loops until interrupted.
        animationThread = new Thread() {
            @Override
            public synchronized void run() {
                int moveIndex = 0;
                while (!isInterrupted()) {
                    try {
                        List<MarkerCluster> moveMarkerCluster = new ArrayList<MarkerCluster>();
                        boolean isNull = true;
                        // 一辆车一个的循环，若车为空，线程睡两秒
                        if (mapFragment.taxiItems == null) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                return;
                            }
                            continue;
                        } else {
                            // Adds the cluster at moveIndex once for each entry in taxiItems, so
                            // the batch holds that one cluster repeated. When moveIndex reaches
                            // the list size, get throws and the catch below resets it to 0.
                            for (int moveMarkerClustersize = 0; moveMarkerClustersize < mapFragment.taxiItems.size(); moveMarkerClustersize++) {
                                //mapFragment.taxiItems中，一辆车为一个元素
                                MarkerCluster moveMarkerCluster1 = mapFragment.taxiItems
                                        .get(moveIndex);
                                if (moveMarkerCluster1 != null) {
                                    moveMarkerCluster.add(moveMarkerCluster1);
                                    isNull = false;
                                }
                            }

                            // Reached when taxiItems is empty or its entry is null; the next pass
                            // restarts from cluster 0 without sleeping.
                            if (isNull) {
                                moveIndex = 0;
                                continue;
                            }
                        }
                        // Blocks for the batch's whole route while holding this object's lock, so
                        // processPoints waits meanwhile.
                        moveClusters(moveMarkerCluster);
                        moveIndex++;
                    } catch (IndexOutOfBoundsException e) {
                        // 下标越界后从第一辆车重新开始
                        moveIndex = 0;
                        continue;
                    }
                }
            }
        };
        animationThread.start();
    }
}
