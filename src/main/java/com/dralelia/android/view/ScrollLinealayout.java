/*
 * A panel whose height is dragged between a minimum and a maximum and, on release, animates to
 * fully open or fully closed, while a linked map layout scrolls by half of each height change.
 * dispatchTouchEvent turns vertical moves into dragBy calls that move status from CLOSED or OPENED
 * into a CHANGE_ state. The up event then picks open or close against a threshold of half the
 * range. open and close animate the height, and they set status and call BottomScrollListener only
 * when the animation finishes uncancelled. setHeightRange must be called before dragging, and
 * setmRlMapCenter before open or close, because their update listeners use the map layout without
 * a null check.
 */
package com.dralelia.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralelia.control.util.DensityUtils;

public class ScrollLinealayout extends LinearLayout
{
  public STATUS status;
  private float downY;
  private float currentY;
  int minHeight;
  private int maxHeight;
  private int threshold;
  ViewGroup.LayoutParams layoutParams;
  private boolean dragged;
  private ValueAnimator animator;
  RelativeLayout mapLayout;
  /**
   * Set when an animation is cancelled by a new touch, which blocks the status update when it
   * ends; it is cleared on the next up event.
   */
  boolean animationCancelled;
  BottomScrollListener bottomListener;
  private View flagView;
  private final float scrollRatio;

  public ScrollLinealayout(Context paramContext)
  {
    super(paramContext);
    this.status = STATUS.CLOSED;

    this.scrollRatio = 0.5F;
  }

  public ScrollLinealayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.status = STATUS.CLOSED;

    this.scrollRatio = 0.5F;
  }

  public ScrollLinealayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.status = STATUS.CLOSED;

    this.scrollRatio = 0.5F;
  }

  private boolean dragBy(float paramFloat)
  {
    this.layoutParams = getLayoutParams();
		// Subtracts the move distance, so dragging up grows the panel: height 300 with a move of
		// -20 becomes 320, then is clamped into the range.
		this.layoutParams.height = (int) (this.layoutParams.height - paramFloat);

    if (this.layoutParams.height > this.maxHeight)
      this.layoutParams.height = this.maxHeight;
	  else
		  if (this.layoutParams.height < this.minHeight)
		  {
			  this.layoutParams.height = this.minHeight;
		  }

    requestLayout();
    // Leaving a limit switches CLOSED to CHANGE_OPEN or OPENED to CHANGE_CLOSE, and other states
    // are left as they are.
    if ((this.layoutParams.height > this.minHeight) && (this.status == STATUS.CLOSED))
    {
      this.status = STATUS.CHANGE_OPEN;
      
    }
    if ((this.layoutParams.height < this.maxHeight) && (this.status == STATUS.OPENED))
    {
      this.status = STATUS.CHANGE_CLOSE;
      
    }
    
		// Returns false when the height sits at either limit, so the caller neither marks a drag
		// nor scrolls the map for that move.
		if ((this.layoutParams.height == this.maxHeight) || (this.layoutParams.height == this.minHeight))
	  return false;

	  return true;
  }

  public void close()
  {
    this.layoutParams = getLayoutParams();
    // Animates from the current height down to minHeight over 400ms with deceleration.
    this.animator = ValueAnimator.ofInt(new int[] { this.layoutParams.height, this.minHeight });
    this.animator.setInterpolator(new DecelerateInterpolator());
    this.animator.setDuration(400L);
    this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator)
      {
        int i = ((Integer)paramAnonymousValueAnimator.getAnimatedValue()).intValue();
        ScrollLinealayout.this.layoutParams.height = i;

        // The map scroll is half the height above the minimum, the same ratio used while dragging.
        ScrollLinealayout.this.mapLayout.scrollTo(0, (int)((i - ScrollLinealayout.this.minHeight) * 0.5F));

        ScrollLinealayout.this.requestLayout();
      }
    });
    this.animator.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationCancel(Animator paramAnonymousAnimator)
      {
				super.onAnimationCancel(paramAnonymousAnimator);

				animationCancelled = true;
      }

      public void onAnimationEnd(Animator paramAnonymousAnimator)
      {
				// A cancelled run leaves status in its CHANGE_ state and fires no callback.
				if (!animationCancelled)
        {
          status = STATUS.CLOSED;
          if (bottomListener != null)
          {
            ScrollLinealayout.this.bottomListener.onCollapse();
          }
        }
				super.onAnimationEnd(paramAnonymousAnimator);
      }
    });
    this.animator.start();
    if (this.flagView != null)
    {
      // The flag view turns back to 0 degrees at once, while open turns it to 180.
      this.flagView.animate().setDuration(0L).rotation(0.0F).start();
    }
  }

  // 拖动时改变高度，松手后根据阈值展开或收起
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean bool = true;
    switch (paramMotionEvent.getAction())
    {
    case 0:
      // Any running animation is cancelled so the finger takes over from the current height.
      this.downY = paramMotionEvent.getRawY();
      if (this.animator != null)
        this.animator.cancel();
      break;
    case 1:
      // A panel opening from closed opens once it reaches minHeight plus the threshold, and one
      // closing from open closes once it falls to maxHeight minus the threshold. With a range of
      // 200 to 600 the threshold is 200, so releasing an opening panel at 420 opens it and at 380
      // closes it.
      if (this.status == STATUS.CHANGE_OPEN)
      {
        if (this.layoutParams.height >= this.minHeight + this.threshold)
          open();
        else
          close();
      }
      else if (this.status == STATUS.CHANGE_CLOSE)
      {
        if (this.layoutParams.height <= this.maxHeight - this.threshold)
          close();
        else
          open();
      }
      // Without a drag or a cancelled animation, the up event goes to the children as usual.
      if (!this.dragged && !this.animationCancelled)
        break;
      this.dragged = false;
      this.animationCancelled = false;
      // After a drag the children get a cancel instead of the up, so no click fires, and the
      // action is restored for the caller.
      paramMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
      super.dispatchTouchEvent(paramMotionEvent);
      paramMotionEvent.setAction(MotionEvent.ACTION_UP);
      return bool;
    case 2:
    {
      this.currentY = paramMotionEvent.getRawY();
      float f = this.currentY - this.downY;
      // Pulling down on a closed panel, or up on an open one, is consumed without changing
      // anything.
      if ((this.status == STATUS.CLOSED) && (f > 0.0F) || (this.status == STATUS.OPENED) && (f < 0.0F))
      {
        this.layoutParams = getLayoutParams();
        return bool;
      }
      // Moves of 2dp or less are ignored; because downY advances on every move below, the distance
      // is measured per event.
      if ((Math.abs(f) > DensityUtils.dp2px(2)) && (dragBy(f)))
      {
        this.dragged = true;
        if (this.mapLayout != null)
        {
          // The map moves opposite to the drag by half its distance.
          this.mapLayout.scrollBy(0, (int)(-f * 0.5F));
        }
      }

		    this.downY = this.currentY;
      // Move events are consumed here and never reach the children.
      return bool;
    }
    default:
      break;
    }
    bool = super.dispatchTouchEvent(paramMotionEvent);
    return bool;
  }

  public STATUS getCurStatue()
  {
    return this.status;
  }

  public int getMapOffsetY()
  {
    // Equals the map scroll at full height, which is half the range: 200 for a range of 200 to
    // 600.
    return (int)((this.maxHeight - this.minHeight) * 0.5F);
  }

  public void open()
  {
		this.layoutParams = getLayoutParams();
		// Mirrors close: animates to maxHeight, then sets OPENED and calls onExpand.
		this.animator = ValueAnimator.ofInt(new int[] { this.layoutParams.height, this.maxHeight });
		this.animator.setInterpolator(new DecelerateInterpolator());
		this.animator.setDuration(400L);
		this.animator.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationCancel(Animator paramAnonymousAnimator)
      {
				super.onAnimationCancel(paramAnonymousAnimator);
				animationCancelled = true;
      }

      public void onAnimationEnd(Animator paramAnonymousAnimator)
      {
				if (!animationCancelled)
        {
          status = STATUS.OPENED;
          if (bottomListener != null)
          {
            ScrollLinealayout.this.bottomListener.onExpand();
          }
        }
				super.onAnimationEnd(paramAnonymousAnimator);
      }
    });
		this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      
		    public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator)
		    {
		      int i = ((Integer)paramAnonymousValueAnimator.getAnimatedValue()).intValue();
		      ScrollLinealayout.this.layoutParams.height = i;
		      ScrollLinealayout.this.mapLayout.scrollTo(0, (int)((i - ScrollLinealayout.this.minHeight) * 0.5F));
		      ScrollLinealayout.this.requestLayout();
		    }
    });
		this.animator.start();
    if (this.flagView != null)
    {
      this.flagView.animate().setDuration(0L).rotation(180.0F).start();
    }
  }

  public void setCurStatue(STATUS paramSTATUS)
  {
    // Changes only the recorded state, without animating the height.
    this.status = paramSTATUS;
  }

  public void setFlagView(View paramView)
  {
    this.flagView = paramView;
  }

  public void setHeightRange(int paramInt1, int paramInt2)
  {
    this.minHeight = paramInt1;
    this.maxHeight = paramInt2;
    // The snap threshold is half the range in both directions.
    this.threshold = ((this.maxHeight - this.minHeight) / 2);
  }


  public void setOnBottomScrooledListeer(BottomScrollListener paramBottomScrollListener)
  {
    this.bottomListener = paramBottomScrollListener;
  }

  public void setmRlMapCenter(RelativeLayout paramRelativeLayout)
  {
    this.mapLayout = paramRelativeLayout;
  }

  /**
   * A BottomScrollListener that also hears touches on the panel.
   */
  public static abstract class OnBottomScrooledListener implements BottomScrollListener
  {
    public abstract void onTouch(boolean canScroll);
  }

  /**
   * CHANGE_OPEN marks a drag begun from CLOSED, and CHANGE_CLOSE one begun from OPENED.
   */
  public enum STATUS
  {
    CLOSED,
    OPENED,
    CHANGE_OPEN,
    CHANGE_CLOSE
  }
}
