/*
 * Receives one of SideBar's LETTERS strings, "#" included, each time the touched row changes.
 */
package com.dralelia.android.view;

/**
 * Told by SideBar which index letter the finger is on.
 */
public interface SideBarListener {
    void onLetterChanged(String letter);
}
