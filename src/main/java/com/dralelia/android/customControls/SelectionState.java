/*
 * Holds a name, the item array it is picked from, and its index, for the owning popup. A new state
 * has no name, no items and index -1, and only the name can change afterwards.
 */
package com.dralelia.android.customControls;

public class SelectionState {

    final AreaPickerPopup owner;
    private String name;
    private String[] items;
    private int index;

    public SelectionState(AreaPickerPopup owner) {
        this.owner = owner;
        this.name = null;
        this.items = null;
        this.index = -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }
}
