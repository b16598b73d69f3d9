/*
 * Wraps the caller's array and answers count and text lookups for WheelView; a null array counts
 * as empty.
 */
package com.dralelia.android.view.wheel.widget.adapters;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each item is shown as its toString(). The context
 * is taken for the wheel adapters' usual constructor shape.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * The text of the item at index, or null outside the array.
     */
    public CharSequence getItemText(int index) {
        // Null elements also give null, so WheelView leaves their rows blank.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }
}
