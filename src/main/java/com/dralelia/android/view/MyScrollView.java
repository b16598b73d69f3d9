/*
 * Hosts the service radio group in a horizontal scroller. When a button near the left or right
 * edge is checked, it scrolls by about one slot, and it gives a rubber-band pull when the content
 * is dragged past either end. onLayout reads the group, derives an item width and the widest
 * button width, and installs the check listener. That listener scrolls, reports the check to an
 * optional ScrollCheckListener, then resizes and re-margins every button. onTouchEvent shifts the
 * child view by a quarter of the finger movement at the ends and animates it back on release; the
 * first child must be a MyRadioGroupe, since onLayout casts it.
 */
package com.dralelia.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.control.util.DensityUtils;

/**
 * Discription:服务Type 栏上的横拉
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyScrollView extends HorizontalScrollView {

    int lastScrollX;
    int itemWidth;
    MyRadioGroupe radioGroup;
    int checkedWidth;
    /**
     * Bounds of the content view before a drag, used to lay it back out after an over-pull.
     */
    private Rect originalRect;
    private View contentView;
    private boolean scrollEnabled = true;
    /**
     * True until the first move of a gesture. That move only records the start point and clears
     * the flag, and ACTION_UP sets it again.
     */
    private boolean touchReleased = true;
    private int lastTouchX = 0;
    private int groupWidth;
    int  marginLeft;
    ScrollCheckListener checkChangeListener;

    public MyScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);

        setScrollbarFadingEnabled(true);

    }

    protected void dispatchDraw(Canvas paramCanvas) {
        super.dispatchDraw(paramCanvas);
    }

    protected void onFinishInflate() {
        this.contentView = getChildAt(0);
        super.onFinishInflate();
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        // Runs on every layout pass, so margin, group width and item width follow the group's
        // latest measurement.
        radioGroup = (MyRadioGroupe) getChildAt(0);
        this.marginLeft = radioGroup.getmMarginLeft();
        this.groupWidth = radioGroup.getMeasuredWidth();
        // 取所有 RadioButton 中，最宽的那个作为checked后的宽度
        if (this.checkedWidth == 0) {
            if (radioGroup.getChildCount() != 0) {
                this.checkedWidth = radioGroup.getChildAt(0).getWidth();
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    int tmpWidth = radioGroup.getChildAt(i).getWidth();
                    if (tmpWidth > this.checkedWidth)
                        this.checkedWidth = tmpWidth;
                }
            } else {
                this.checkedWidth = 0;
            }
        }

        if (radioGroup.getChildCount() != 0) {
            // itemWidth is the average slot width: a 1000px group of 5 buttons gives 200, and the
            // scroll targets below are multiples of it.
            this.itemWidth = this.groupWidth / radioGroup.getChildCount();
        }

        if (this.checkedWidth != 0) {
            // A new listener replaces the previous one on every layout pass once checkedWidth is
            // known.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    lastScrollX = getScrollX();
                    // rightIndex is the 1-based slot of the rightmost item, treating four item
                    // widths as the visible span and rounding at half an item. With itemWidth 200
                    // and scrollX 0: ceil((800 - 100) / 200) = ceil(3.5) = 4, so checking id 3
                    // scrolls to slot 1 (x = 200) and brings the next item into view.
                    int rightIndex = (int) Math.ceil((double) ((lastScrollX + 4 * itemWidth) - itemWidth / 2) / itemWidth);
                    if (rightIndex == checkedId + 1) {
                        rightIndex -= 3;
                        float scrollToX = rightIndex * itemWidth;
                        smoothScrollTo((int) scrollToX, 0);
                    }

                    // leftIndex is the 1-based slot of the leftmost visible item. With itemWidth
                    // 200 and scrollX 400, ceil(500 / 200) = 3, so checking id 2 scrolls back to x
                    // = 200 and reveals the item before it.
                    int leftIndex = (int) Math.ceil((double) (lastScrollX + itemWidth / 2) / itemWidth);
                    if (leftIndex == checkedId + 1) {
                        leftIndex -= 2;
                        float scrollToX = leftIndex * itemWidth;
                        smoothScrollTo((int) scrollToX, 0);
                    }
                    if(checkChangeListener!=null){
                        checkChangeListener.onScrollChecked(group,checkedId,itemWidth);
                    }


                    // Relies on each button id equalling its child index, as MyRadioGroupe
                    // assigns.
                    int checkedLength = ((RadioButton) radioGroup.getChildAt(checkedId)).getText().length();
                    int totalOffsetLeft;
                    // Margins shrink by an eighth of the gap between 90dp and the checked button's
                    // width, and grow when the button is wider; a four-character label leaves them
                    // unchanged. With 90dp = 270px and a 190px button the offset is 10, so a 40px
                    // margin becomes 30.
                    if (checkedLength != 4) {
                        totalOffsetLeft = (DensityUtils.dp2px(90) - ((RadioButton) radioGroup
                                .getChildAt(checkedId)).getWidth()) / 8;
                    } else
                        totalOffsetLeft = 0;

                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                        LinearLayout.LayoutParams layoutParamsButton = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
                        if (i == checkedId) {
                            // The checked button takes the widest button's width, while the others
                            // go back to wrapping their text with the usual 10dp padding.
                            layoutParamsButton.width = checkedWidth;
                        } else {
                            layoutParamsButton.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            radioButton.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
                        }
                        // Both margins are clamped at zero.
                        layoutParamsButton.leftMargin = marginLeft - totalOffsetLeft;
                        if (layoutParamsButton.leftMargin <= 0) {
                            layoutParamsButton.leftMargin = 0;
                        }
                        layoutParamsButton.rightMargin = marginLeft - totalOffsetLeft;
                        if (layoutParamsButton.rightMargin <= 0) {
                            layoutParamsButton.rightMargin = 0;
                        }
                        radioButton.setLayoutParams(layoutParamsButton);
                    }


                }

            });
        }

    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
    }

    protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Saves the child bounds at the start of each gesture; a null contentView skips
                // this.
                if (contentView != null)
                    this.originalRect = new Rect(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                            contentView.getBottom());
                break;
            }
            case MotionEvent.ACTION_UP: {

                    // 松手后内容回弹到原位置
                    if (contentView.getLeft() != 0 && originalRect != null) {
                        int fromXDelta = contentView.getLeft();

                        int toXDelta = 0;
                        // Lays the child out at its saved bounds at once and animates a
                        // translation from its dragged offset back to zero, so it seems to slide
                        // back. For example, a child left at 40 with an original left of 0
                        // animates from 40 to 0 over 200ms.
                        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                        TranslateAnimation anim = new TranslateAnimation(fromXDelta - originalRect.left, toXDelta, 0, 0);
                        anim.setDuration(200);
                        contentView.startAnimation(anim);
                    }
                    touchReleased = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchReleased) {
                    // Only a quarter of the finger movement is applied, so a 20px move shifts the
                    // content 5px.
                    int offsetX = (int) ((currentX - lastTouchX) * 0.25);
                    int endViewRight = contentView.getRight();
                    // Pulling right while scrolled fully left moves the content right.
                    if (offsetX > 0 && this.getScrollX() == 0) {
                        int left = contentView.getLeft() + offsetX;
                        int right = contentView.getRight() + offsetX;
                        int top = contentView.getTop();
                        int bottom = contentView.getBottom();
                        contentView.layout(left, top, right, bottom);
                    }
                    Log.d("tedu", "action_move   delta=" + offsetX + ",getScrollX()=" + this.getScrollX() + ",endViewRight="
                            + endViewRight + ",getWidth()=" + this.getWidth());
                    // Pulling left moves the content only when its right edge is at or inside the
                    // scroller's right edge, that is, scrolled to the end.
                    if (offsetX < 0 && (endViewRight - this.getScrollX() - this.getWidth()) <= 0) {
                        contentView.layout(contentView.getLeft() + offsetX, contentView.getTop(), contentView.getRight() + offsetX,
                                contentView.getBottom());
                    }
                } else {
                    lastTouchX = (int) currentX;
                    touchReleased = false;
                    // Fallback for when no ACTION_DOWN recorded the bounds.
                    if (originalRect == null)
                        originalRect = new Rect(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                }
                break;
            default:
                break;
        }
        // Updated on every event, so the next move measures from this position.
        lastTouchX = (int) currentX;
        // The scroller still gets every event for its own scrolling and flinging.
        return super.onTouchEvent(ev);
    }

    public void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
    }

    public void setOnCheckChangeListener(ScrollCheckListener listener){

        checkChangeListener=listener;
    }

}
