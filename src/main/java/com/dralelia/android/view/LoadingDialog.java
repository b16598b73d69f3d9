/*
 * Eager singleton with no state: getInstance always returns the same object, and the private
 * constructor blocks any other instance.
 */
package com.dralelia.android.view;

/**
 * The one shared loading-state holder that the place list asks for.
 */
public class LoadingDialog {
    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }
}
