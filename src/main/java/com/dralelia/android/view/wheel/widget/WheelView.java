/*
 * Shows items from an ArrayWheelAdapter around currentItem, and dragOffset shifts every row by the
 * finger's travel during a drag. Each move adds its delta to dragOffset; whenever the offset
 * passes half an item height, currentItem steps through setCurrentItem, which tells every
 * listener. Lifting the finger snaps the offset back to zero. Item height comes from the text
 * paint's font metrics, so measuring, drawing and dragging share one row size.
 */
package com.dralelia.android.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.android.view.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item sits in the middle row with visibleItems rows in
 * all; dragging moves the current item one row per row height dragged, and the listeners are
 * told of each change.
 */
public class WheelView extends View {
    private ArrayWheelAdapter<?> adapter;
    /**
     * Index into the adapter; setCurrentItem and the drag loops keep it within range.
     */
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float lastY;
    /**
     * Pixels the rows are shifted from rest. After each move it stays within half an item height,
     * except at the first or last item, where it can grow freely.
     */
    private float dragOffset;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Position and drag state are reset directly, so listeners are not told of this change.
        this.currentItem = 0;
        this.dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // The measured height depends on this count, so a new layout pass is requested; the draw
        // loop also uses it.
        this.visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are ignored; the listeners are told when the item changes.
     */
    public void setCurrentItem(int index) {
        // Example: with 4 items, an index of 4 or -1 is ignored, as is the current index, so
        // listeners only hear real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changedListeners) {
            listener.onWheelChanged(this, old, currentItem);
        }
        invalidate();
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Twice the text line height: an ascent of -15 and a descent of 4 give 38 px rows.
        return (int) ((fm.descent - fm.ascent) * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is visibleItems rows plus padding, bounded by the parent's spec; the
        // width takes what the parent offers.
        int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // These two lines frame the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One extra row beyond each edge is drawn so items sliding in during a drag are already
        // there; with 5 visible items, offsets -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // Indexes past either end give null text, which leaves those rows blank.
            CharSequence text = adapter.getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float rowCenter = centerY + i * itemHeight + dragOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting the midpoint of ascent and descent centres the glyphs vertically on
            // rowCenter.
            canvas.drawText(text.toString(), getWidth() / 2f, rowCenter - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // Dragging down brings earlier items to the middle, dragging up later ones.
                while (dragOffset > itemHeight / 2f && currentItem > 0) {
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the rows back to rest on the item already chosen, with no fling or
                // settle animation.
                dragOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
