/*
 * A list view whose vertical over-scroll distance is capped at 100dp, while horizontal over-scroll
 * keeps the value it is given.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OverScrllListView extends ListView{

    private int mMaxOverDistance = 100;
    public OverScrllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        // Converts the 100dp to pixels, for example 300 at density 3.
        mMaxOverDistance = (int) (mMaxOverDistance * density);
    }
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) { 
return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxOverDistance, isTouchEvent); 
}
    
    
    
    
    
}
