/*
 * Clips the normal ImageView drawing to a path rebuilt on every draw from the padded bounds, then
 * strokes the same path as the border. type selects the shape and hideBorder skips the stroke, and
 * both setters trigger a redraw. shouldClearBitmap makes detaching from the window drop the
 * drawable.
 */
package com.dralelia.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (type 0) or to a rectangle with rounded corners (type 1), with
 * a thin border unless it is hidden.
 */
public class RoundImageView extends ImageView {
    /**
     * Any type value other than TYPE_CIRCLE is drawn as the rounded rectangle.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    private boolean hideBorder;
    private boolean shouldClearBitmap;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        // A stroke width equal to the display density is one dp.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    public void setHideBorder(boolean hideBorder) {
        this.hideBorder = hideBorder;
        invalidate();
    }

    /**
     * When set, the image is dropped as the view leaves its window, so its bitmap can be freed.
     */
    public void setShouldClearBitmap(boolean shouldClearBitmap) {
        this.shouldClearBitmap = shouldClearBitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The drawable is cleared after the framework's own detach handling; if the view is
        // reattached it shows nothing until an image is set again.
        super.onDetachedFromWindow();
        if (shouldClearBitmap) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        if (type == TYPE_CIRCLE) {
            // The diameter is the shorter padded side: 120 x 80 content gives a radius of 40,
            // centred in the box.
            clipPath.addCircle(bounds.centerX(), bounds.centerY(),
                    Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        } else {
            // The corner radius is one eighth of the shorter side: 80 px gives 10 px.
            float radius = Math.min(bounds.width(), bounds.height()) / 8;
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        // save and restore limit the clip to the image, so the border stroke that follows is drawn
        // unclipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (!hideBorder) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
