/*
 * A pill-shaped card that draws a rotating icon with three pulsing dots or a minute count, plus
 * either two lines of address text or a single message box. An endless rotation animator drives
 * every redraw and, on each frame, re-derives status from minute and the two address strings.
 * expand and collapse animate the background's edges and a matching horizontal offset, moving
 * between full width and a circle in the middle. Geometry is fixed on the first onSizeChanged, so
 * onDraw, expand and collapse rely on bounds existing by then.
 */
package com.dralelia.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.draratra.happinesscar.R;
import com.dralelia.control.util.DensityUtils;

public class CountTimeView extends View {

	// 状态 2代表等待 3 代表展开或收起 4代表超时 5代表无车
	// status 0正常显示 1代表收起
	private int status = 0;
	/**
	 * bgPaint is shared by the background, text box, icon, dots and minute text, so each draw step
	 * sets its own color and text size before use.
	 */
	private Paint bgPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint accentPaint = new Paint();
	private Bitmap iconBitmap;
    private Bitmap carTypeBitmap;

	private Rect iconRect = new Rect();
	private Rect textBounds = new Rect();
	private Rect accentTextBounds = new Rect();
	/**
	 * bounds is null until the first onSizeChanged; expand and collapse move its left and right
	 * edges in place. cardRect is the same object, so the message box shrinks and grows with it.
	 */
	private RectF bounds;
	private RectF cardRect;
	private String commonAddress;
	private String specialAddress;

	private int smallGap = DensityUtils.dp2px(4f);
	private int lineSpacing = DensityUtils.dp2px(5f);
	private int viewWidth, viewHeight, radius;

	/**
	 * Horizontal shift for the icon and its dots or minute text; during expand and collapse it
	 * always equals bounds.left.
	 */
	float slideOffset = 0;
	/**
	 * 参照物为原始水平的图标对应的中心x坐标
	 */
	private int centerX;

	/**
	 * Each dot radius is baseDotRadius times a 0..1 scale from the dot animators, truncated to
	 * int.
	 */
	private int baseDotRadius;
	private int leftDotRadius;
	private int centerDotRadius;
	private int rightDotRadius;
	float rotation;
	int textX;
	String prefixText;
	String suffixText;
	String noCarText;
	String errorText;
	/**
	 * The count as text: "-1" marks a timeout and "0" no running count; these strings drive
	 * updateStatus and the per-frame status checks.
	 */
	String minute = "0";
	private ValueAnimator dotRotator;
	private AnimatorSet dotSet;

	public CountTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// color ground 2D2E40

		specialAddress = getContext().getString(R.string.special_address);
		commonAddress = getContext().getString(R.string.common_address);
		prefixText = getContext().getString(R.string.center_text_prefix);
		suffixText = getContext().getString(R.string.center_text_suffix);
		noCarText = getContext().getString(R.string.card_no_car);
		errorText = getContext().getString(R.string.card_net_error);

		init();
	}
	/**
	 * 倒计时时候显示的呼叫文本
	 *
	 * @param canvas
	 */
	private void drawContent(Canvas canvas) {

		// The icon gets its own save/restore so only it rotates about (centerX, mid-height); the
		// dots and minute text that follow get the translation alone and stay upright.
		canvas.save();
		// 变换画布
		canvas.translate(slideOffset, 0);
		canvas.rotate(rotation, centerX, getHeight() / 2);
		// 画出旋转的图标
		canvas.drawBitmap(iconBitmap, null, iconRect, bgPaint);

		canvas.restore();
		canvas.save();
		// 变换画布
		canvas.translate(slideOffset, 0);
		bgPaint.setColor(Color.WHITE);
		// Status 2 shows the minute count over the icon instead of the dots; every other status
		// shows the three pulsing dots.
		if (status != 2) {
			// 画出圆中的三个点
			int startX = centerX - iconBitmap.getWidth() / 4;
			int middleX = centerX;
			int endX = centerX + iconBitmap.getWidth() / 4;
			canvas.drawCircle(startX, getHeight() / 2, leftDotRadius, bgPaint);
			canvas.drawCircle(middleX, getHeight() / 2, centerDotRadius, bgPaint);
			canvas.drawCircle(endX, getHeight() / 2, rightDotRadius, bgPaint);
		} else {
			bgPaint.setColor(Color.WHITE);
			bgPaint.setTextSize(DensityUtils.dp2px(9f));
			bgPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("分钟", centerX, iconRect.bottom - DensityUtils.dp2px(7f), bgPaint);
			bgPaint.setTextSize(DensityUtils.dp2px(18f));
			canvas.drawText(minute, centerX, iconRect.bottom - DensityUtils.dp2px(19f), bgPaint);
		}
		canvas.restore();
		// Statuses 4 and 5 draw the full message box, 0 and 2 draw the address lines, and 1 and 3
		// (collapsed or animating) draw no text.
		if (status != 0 && status != 2) {
			if (status == 5) {
				drawTextBox(canvas, noCarText);
			} else if (status == 4) {
				drawTextBox(canvas, errorText);
			}

		} else {
			// 第一行文字的起点位置,垂直居中，获取文本的高度
			canvas.drawText(prefixText, textX, viewHeight / 2 - lineSpacing / 2,textPaint);
			// Line one is prefix, special address in the accent paint, then suffix, each after the
			// measured width of the part before plus smallGap. Its baseline sits half a line gap
			// above mid-height; line two is one prefix height plus lineSpacing lower.
			textPaint.getTextBounds(prefixText, 0, prefixText.length(),textBounds);
			canvas.drawText(specialAddress,textX + textBounds.width() + smallGap,viewHeight/2 - lineSpacing / 2, accentPaint);
			accentPaint.getTextBounds(specialAddress, 0, specialAddress .length(), accentTextBounds);
			canvas.drawText(suffixText,textX + textBounds.width() + smallGap * 2 + accentTextBounds.width(),viewHeight / 2 - lineSpacing / 2,textPaint);
			// 第二行文字在第一行文字下方
			canvas.drawText(commonAddress, textX,viewHeight / 2 - lineSpacing / 2 + textBounds.height() + lineSpacing,textPaint);
		}

	}

	private void drawTextBox(Canvas canvas, String text) {
		bgPaint.setColor(Color.parseColor("#333333"));
		canvas.drawRoundRect(cardRect, radius, radius, bgPaint);

		bgPaint.setColor(Color.WHITE);
		bgPaint.setTextSize(DensityUtils.dp2px(15f));
		bgPaint.setTextAlign(Paint.Align.CENTER);
		bgPaint.getTextBounds(text, 0, text.length(), textBounds);
		// A baseline half the measured text height below mid-height centers the text vertically.
		canvas.drawText(text, getWidth() / 2,getHeight() / 2 + textBounds.height() / 2, bgPaint);

	}
	private void init() {
		bgPaint.setAntiAlias(true);
		bgPaint.setFilterBitmap(true);
		bgPaint.setColor(Color.parseColor("#2D2E40"));
		bgPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DensityUtils.dp2px(14f));
		textPaint.setColor(Color.parseColor("#ffffff"));

		accentPaint.setAntiAlias(true);
		accentPaint.setTextSize(DensityUtils.dp2px(16f));
		accentPaint.setColor(Color.parseColor("#F97437"));

		baseDotRadius = DensityUtils.dp2px(3f);
		centerDotRadius = baseDotRadius / 2;
		leftDotRadius = baseDotRadius;
		// Start at full, half and zero size; the dot animators overwrite these from their first
		// frames.
		rightDotRadius = baseDotRadius * 0;
		iconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.card_font_wheel);
        carTypeBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.taxi_car);
		// Animations start in the constructor, before attachment; onAttachedToWindow restarts them
		// after a detach has cancelled them.
		startDotAnimations();
	}
	/**
	 * 更新状态
	 */
	final void updateStatus() {

		// "-1" wins as timeout (4). With "0", both addresses empty gives no car (5) and a
		// non-empty common address gives normal (0). Anything else is countdown (2): minute "0"
		// with only the special address set falls through to 2.
		if (minute.equals("-1")) {
			// 超时
			status = 4;
		} else if (minute.equals("0") && commonAddress.equals("")
				&& specialAddress.equals("")) {
			// 无车
			status = 5;

		} else if (minute.equals("0") && !commonAddress.equals("")) {
			// 正常显示
			status = 0;
		} else {
			// 倒计时呼叫
			status = 2;
		}
	}
	/**
	 * 展开
	 */
	public void expand() {
		// Plays the collapse motion in reverse over 150 ms, offset going from width/2 - height/2
		// to 0, so the background widens from a circle back to full width. The update listener
		// writes into bounds, so the view must already be sized.
		ValueAnimator rotator = ValueAnimator.ofFloat(
				(getWidth() / 2) - (getHeight() / 2), 0);
		rotator.setDuration(150);
		rotator.setInterpolator(new LinearInterpolator());
		rotator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				bounds.left = value;
				bounds.right = getWidth() - value;
				slideOffset = value;
			}
		});
		rotator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Status 3 is never changed by the per-frame checks in startDotAnimations, and it
				// hides all text while the edges move.
				status = 3;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end status is recomputed from minute and the addresses, not restored from
				// before.
				updateStatus();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		rotator.start();
	}

	public String getMinute() {
		return minute;
	}

	public int getRectWidth() {
		// Returns 0 until the first onSizeChanged has created bounds.
		return (null != bounds) ? (int) bounds.width() : 0;
	}

	public int getStatue() {
		return status;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 先画背景
		bgPaint.setColor(Color.parseColor("#2D2E40"));
		canvas.drawRoundRect(bounds, radius, radius, bgPaint);
		drawContent(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Geometry is set only on the first size change; later changes keep the first width,
		// height, radius and positions.
		if (null == bounds) {
			System.out.println(viewWidth);
			viewWidth = getWidth();
			viewHeight = getHeight();
			radius = viewHeight / 2;
			bounds = new RectF(0, 0, viewWidth, viewHeight);
			cardRect = bounds;

			// This reduces to viewHeight / 2, centering the icon in a height-sized circle at the
			// left end: a 400x100 view gives centerX 50.
			centerX = (int) (viewWidth * ((viewHeight / 2.0f) / viewWidth));

			iconRect.left = centerX - iconBitmap.getWidth() / 2;
			iconRect.top = viewHeight / 2 - iconBitmap.getHeight() / 2;
			iconRect.right = iconRect.left + iconBitmap.getWidth();
			iconRect.bottom = iconRect.top + iconBitmap.getHeight();

			// 第一行文字的起点位置,垂直居中，获取文本的高度
			textX = centerX + DensityUtils.dp2px(30f);
		}
	}
	/**
	 * 设置车的类型
	 */
	public void setCarType(int carType) {
		// Car types without a case, such as 6, keep the current bitmap; each matching call decodes
		// a new bitmap.
		switch (carType) {
		case 1:
			carTypeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.taxi_car);
			break;
		case 2:
		case 3:
		case 4:
			carTypeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fast_car);
			break;
		case 5:
			carTypeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.designated_driver_car);
			break;
		case 7:
			carTypeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.charter_car);
			break;
		case 100:
			carTypeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.private_car);
			break;
		case 101:
			carTypeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.train_car);
			break;
		default:
			break;
		}
	}
	/**
	 * Called by the "CenterDotRadius" animator with scales 0 to 1 and back: scale 0.5 on a 6px
	 * base gives radius 3.
	 */
	public void setCenterDotRadius(float radius) {
		centerDotRadius = (int) (baseDotRadius * radius);
	}

	public void setCommonAddress(String commonAddress) {
		// Names of 12 or more characters are cut to 12 plus "...", so exactly 12 characters also
		// gain the suffix; null throws NullPointerException at length().
		if (commonAddress.length() >= 12) {
			this.commonAddress = commonAddress.substring(0, 12) + "...";
		} else {
			this.commonAddress = commonAddress;
		}
	}

	public void setLeftDotRadius(float radius) {
		leftDotRadius = (int) (baseDotRadius * radius);
	}
	public void setRightDotRadius(float radius) {
		rightDotRadius = (int) (baseDotRadius * radius);
	}
	public void setSpecialAddress(String specialAddress) {
		// Same truncation as setCommonAddress, at 6 characters.
		if (specialAddress.length() >= 6) {
			this.specialAddress = specialAddress.substring(0, 6) + "...";
		} else {
			this.specialAddress = specialAddress;
		}
	}

	/**
	 * Statuses 0, 2, 4 and 5 set here can be replaced on the next frame by the checks in
	 * startDotAnimations.
	 */
	public void setStatue(int status) {
		this.status = status;
	}

	/**
	 * -1 marks a timeout and 0 clears the count; the rotation animator's next frame picks the
	 * value up.
	 */
	public void setTime(int time) {
		minute = String.valueOf(time);
	}
	/**
	 * Stops showing a count: the frame listener goes back to the pulsing dots until the next
	 * setTime.
	 */
	public void stopCountTime() {
		setTime(0);
	}
	/**
	 * 收起
	 */
	public void collapse() {

		// Moves bounds.left from 0 to width/2 - height/2 and bounds.right inward to match, leaving
		// a centered circle as wide as the view is tall. For 400x100 the offset ends at 150,
		// bounds span 150..250 and the icon center moves from 50 to 200.
		ValueAnimator rotator = ValueAnimator.ofFloat(0, (getWidth() / 2)
				- (getHeight() / 2));
		rotator.setDuration(150);
		rotator.setInterpolator(new LinearInterpolator());
		rotator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				bounds.left = value;
				bounds.right = getWidth() - value;
				slideOffset = value;
			}
		});
		rotator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				status = 3;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Status 1 is untouched by the per-frame checks, so the view stays collapsed
				// without text until expand or setStatue changes it.
				status = 1;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		rotator.start();
	}

	public void startDotAnimations() {

		// One turn every 6 s, forever; each frame sets the icon rotation, re-checks status and
		// invalidates, so the view redraws continuously.
		final ValueAnimator rotator = ValueAnimator.ofFloat(0, 360);
		rotator.setDuration(6000);
		rotator.setInterpolator(new LinearInterpolator());
		rotator.setRepeatCount(ValueAnimator.INFINITE);
		rotator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rotation = (Float) animation.getAnimatedValue();
				// 分钟为-1时转为超时状态
				if( ( status == 0 || status == 2 || status == 5 ) && minute.equals("-1") )
				{
					status = 4;
				}
				else if( ( status == 0 || status == 4 || status == 5 ) && !minute.equals("0") && !minute.equals("-1") && !commonAddress.equals("") && !specialAddress.equals("") )
				{
					// A count other than "0" and "-1" with both addresses set moves 0, 4 or 5 to
					// countdown (2).
					status = 2;
				}
				else if( ( status == 2 || status == 4 || status == 5 ) && minute.equals("0") && !commonAddress.equals("") && !specialAddress.equals("") )
				{
					// A zero count with both addresses set returns 2, 4 or 5 to normal (0).
					status = 0;
				}
				invalidate();
			}
		});

		rotator.start();
		dotRotator = rotator;
		// 动画集合
		ObjectAnimator leftLighter1 = ObjectAnimator.ofFloat(this,
				"LeftDotRadius", 0f, 1f, 0f);
		leftLighter1.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator leftLighter2 = ObjectAnimator.ofFloat(this,
				"CenterDotRadius", 0f, 1f, 0f);
		leftLighter2.setRepeatCount(ValueAnimator.INFINITE);
		leftLighter2.setStartDelay(200);
		ObjectAnimator leftLighter3 = ObjectAnimator.ofFloat(this,
				"RightDotRadius", 0f, 1f, 0f);
		leftLighter3.setRepeatCount(ValueAnimator.INFINITE);
		leftLighter3.setStartDelay(400);

		// ObjectAnimator finds the dot-radius setters by property name and scales each dot 0 to 1
		// to 0. The set's 2000 ms applies to each animator, and the 200 and 400 ms delays stagger
		// the pulses left to right.
		AnimatorSet set = new AnimatorSet();
		set.playTogether(leftLighter1, leftLighter2, leftLighter3);
		set.setDuration(2000);
		set.start();
		dotSet = set;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The isStarted checks restart only animators stopped by onDetachedFromWindow, not those
		// still running from the constructor.
		if (dotRotator != null && !dotRotator.isStarted()) {
			dotRotator.start();
		}
		if (dotSet != null && !dotSet.isStarted()) {
			dotSet.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops the endless animators, which would otherwise keep invalidating a
		// detached view.
		if (dotRotator != null) {
			dotRotator.cancel();
		}
		if (dotSet != null) {
			dotSet.cancel();
		}
		super.onDetachedFromWindow();
	}

}
