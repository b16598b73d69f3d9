/*
 * Draws the 27 entries of LETTERS in equal rows and maps the y of each touch to a row index.
 * touchedIndex is shared by touch handling and drawing. It highlights the touched row and
 * suppresses repeat callbacks while the finger stays in one row. Release resets it to -1, so the
 * next touch reports its letter again.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index strip beside a place list: the letters share the height evenly, and touching or
 * sliding over one tells the listener that letter (once per letter reached).
 */
public class SideBar extends View {
    /**
     * The last entry, "#", is the row for entries whose sort letters do not start with A-Z.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private SideBarListener listener;
    /**
     * -1 matches no row, so nothing is highlighted and the first touched row always fires.
     */
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(SideBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 px gives rows of 20 px each.
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.rgb(0x00, 0xaf, 0xea) : Color.DKGRAY);
            // The baseline sits a quarter row above the row's bottom edge; with 20 px rows, row 0
            // draws at y 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y 300 on a 540 px strip gives 300 / 540 * 27 = 15, which is "P".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Sliding past either end keeps the first or last letter.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release clears the highlight without telling the listener.
                touchedIndex = -1;
                break;
            default:
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the whole gesture here, so move events keep arriving after the down
        // event.
        return true;
    }
}
