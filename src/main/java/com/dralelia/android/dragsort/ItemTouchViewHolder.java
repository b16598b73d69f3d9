package com.dralelia.android.dragsort;

/**
 * An interface to be implemented by ViewHolders, allowing for {@link ServiceItemTouchCallback}
 * to notify ViewHolders when changes occur.
 */
public interface ItemTouchViewHolder {

    /**
     * Called when an item touch drag is initiated by the user.
     */
    void onDragStart();

    /**
     * Called when an item touch drag is ended (dropped) by the user.
     *
     */
    void onDragEnd();

}
