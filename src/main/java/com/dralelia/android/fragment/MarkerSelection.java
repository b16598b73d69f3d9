/*
 * Holds the selected MapPosition, null until set, plus an int count, for the MapFragment passed at
 * construction.
 */
package com.dralelia.android.fragment;

public class MarkerSelection {
    private MapPosition selected;
    private int count;
    final MapFragment mapFragment;

    public MarkerSelection(MapFragment fragment) {
        mapFragment = fragment;
    }

    public MapPosition getSelected() {
        return this.selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(MapPosition selected) {
        this.selected = selected;
    }
}
