/*
 * Draws RINGS concentric circles whose radius and opacity both follow one shared progress value. A
 * repeating ValueAnimator moves that value from 0 to 1 every PERIOD milliseconds. start builds the
 * animator only when none is running, and each frame stores the progress and invalidates. onDraw
 * draws nothing unless the animator is running. stop cancels and drops the animator, and detaching
 * from the window calls stop so no animator keeps redrawing a removed view.
 */
package com.dralelia.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ripple shown while a car is being called: rings grow from the centre and fade out, over and
 * over, between start() and stop().
 */
public class WhewView extends View {
    private static final int RINGS = 3;
    /**
     * Length of one grow-and-fade cycle, in milliseconds.
     */
    private static final long PERIOD = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public WhewView(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x00, 0xaf, 0xea));
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x00, 0xaf, 0xea));
    }

    public void start() {
        // Calls made while running are ignored, so animators never stack.
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PERIOD);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting progress and redrawing clears the last frame, because onDraw returns early
        // once no animator is running.
        progress = 0;
        invalidate();
    }

    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning()) {
            return;
        }
        // The shorter side caps the radius so the rings stay inside the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Rings are spread evenly over one period; each fades as it grows.
            float phase = (progress + (float) i / RINGS) % 1f;
            // Example: with progress 0.5 the phases are 0.5, 0.833 and 0.167, giving alphas 127,
            // 42 and 212 and radii at those fractions of maxRadius.
            paint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
    }
}
