/*
 * Adds no behaviour to RoundImageView; its two constructors let it be created in code or inflated
 * from layout XML with attributes.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.util.AttributeSet;

import com.dralelia.android.view.widget.RoundImageView;

/**
 * Round avatar image (the driver's photo): a RoundImageView of the circle type.
 */
public class RoundedImageView extends RoundImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
