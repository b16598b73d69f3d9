package com.dralelia.android.dragsort;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralelia.model.entity.EditType;

/**
 * 调整顺序
 */
public interface EditableAdapter {

    /**
     * Returns whether pinned items exist.
     */
    boolean hasPinnedItems();

    /**
     * Gets the type of the object at the provided position.
     *
     * @see EditType
     * @param position
     * @return
     */
    @EditType
    int getEditType(int position);

    /**
     * Moves the provided position within the pinned section to the new position
     * and returns the position the item was moved to.
     */
    int moveWithinPinned(int fromAdapterPosition, int toAdapterPosition);

    /**
     * Moves the provided position within the normal (non pinned) section to the new
     * position and returns the position the item was moved to.
     */
    int moveWithinNormal(int fromAdapterPosition, int toAdapterPosition);

    /**
     * Moves the provided position from the pinned section to the normal (non pinned)
     * section and returns the position the item was moved to.
     */
    int movePinnedToNormal(int fromAdapterPosition, int toAdapterPosition);

    /**
     * Moves the provided position from the normal (non pinned) section to the
     * pinned section and returns the position the item was moved to.
     */
    int moveNormalToPinned(int fromAdapterPosition, int toAdapterPosition);

    /**
     * Called when a pinned item is dropped below the pinned section boundary.
     */
    void dropPinnedBefore(int fromAdapterPosition, int toAdapterPosition, RecyclerView.ViewHolder holder);

    /**
     * Called when a pinned item is dropped at or above the pinned section boundary.
     */
    void dropPinnedAfter(int fromAdapterPosition, int toAdapterPosition);

    /**
     * Called when a normal (non pinned) item is dropped above the pinned section boundary.
     */
    void dropNormalBefore(int fromAdapterPosition, int toAdapterPosition, RecyclerView.ViewHolder holder);

    /**
     * Called when a normal (non pinned) item is dropped at or below the pinned section boundary.
     */
    void dropNormalAfter(int fromAdapterPosition, int toAdapterPosition);


    /**
     * Gets the Y position of the pinned section boundary, as per the parent View.
     *
     * This information is required for limiting drags to their relevant regions (ie. preventing
     * normal (non pinned) items form being dropped into the pinned section, and vice versa.
     */
    int getPinnedBoundaryY();

    /**
     * Called when the item drop has been settled.
     * @param view
     */
    void onDragCleared(View view);

}
