/*
 * A ViewGroup that places visible children left to right and starts a new row when the next child,
 * margins included, would pass the width inside the padding. onMeasure measures every child and
 * sums row heights to size itself. onLayout repeats the same row split from the measured sizes,
 * records each row's views, height and width, then places rows top to bottom by the gravity
 * attribute (-1 left, 0 centre, 1 right).
 */
package com.dralelia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.draratra.happinesscar.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
	protected List<List<View>> lineViews = new ArrayList<List<View>>();
	protected List<Integer> lineHeights = new ArrayList<Integer>();
	protected List<Integer> lineWidths = new ArrayList<Integer>();
	private List<View> currentLine = new ArrayList<View>();
	private int gravity;

	public FlowLayout(Context context) {
		this(context, null, 0);
	}
	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray types = context.obtainStyledAttributes(attrs,
				R.styleable.FlowLayout);
		// 对齐方式: -1 左, 0 居中, 1 右
		gravity = types.getInt(2, -1);
		types.recycle();
	}
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// All three overrides yield MarginLayoutParams, so the casts in onMeasure and onLayout
		// hold for every child.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
	@Override
	protected LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	/**
	 * 将子View放置到正确的位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// The row lists are rebuilt on every layout pass and describe only the latest one.
		lineViews.clear();
		lineHeights.clear();
		lineWidths.clear();
		currentLine.clear();

		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			// 排除掉不显示的
			if (child.getVisibility() == GONE) {
				continue;
			}
			// MarginLayoutParams 邦定好的LayoutParams
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

			// 当前子View占的 占自己总宽度+xy方向上的距离是整个布局的尺寸
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// 如果已经需要换行
			if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width
					- getPaddingLeft() - getPaddingRight()) {
				// 对当前行进行管理,已存在容器内
				lineHeights.add(lineHeight);
				// The finished row's list is stored and a fresh list replaces currentLine, so
				// stored rows are not mutated.
				lineViews.add(currentLine);
				lineWidths.add(lineWidth);

				// 重置行宽
				lineWidth = 0;
				lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
				// 重新开启新的行
				currentLine = new ArrayList();
			}

			lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
			lineHeight = Math
					.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
			currentLine.add(child);

		}
		// 处理最后一行
		lineHeights.add(lineHeight);
		// The loop never closes the last row, so it is stored here; with no visible children this
		// records one empty row of height 0.
		lineWidths.add(lineWidth);
		lineViews.add(currentLine);

		// 设置子View的位置
		// 画布坐标系 并不是标准的第一象限
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineNum = lineViews.size();
		for (int i = 0; i < lineNum; i++) {
			// 当前行信息
			currentLine = lineViews.get(i);
			lineHeight = lineHeights.get(i);
			lineWidth = lineWidths.get(i);

			/**
			 * 根据重力 方式来确定每一点的坐标位置
			 */
			switch (gravity) {
			case -1:
				left = getPaddingLeft();
				break;
			case 0:
				// The free width is split evenly: width 300 and row width 200 give left 50 plus
				// the left padding.
				left = (width - lineWidth) / 2 + getPaddingLeft();
				break;
			case 1:
				left = width - lineWidth - getPaddingRight();
				break;
			default:
				break;
			}

			for (int j = 0; j < currentLine.size(); j++) {
				View child = currentLine.get(j);
				if (child.getVisibility() == GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();

				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				child.layout(lc, tc, rc, bc);
				// left advances by the child's full margin box, matching how lineWidth was summed.
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			// 换到下一行
			top += lineHeight;

		}

	}

	/**
	 * 取出父容器关于尺寸的信息 来确定自己的大小 要么就是父布局的宽度 要么 就是测量的宽度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 父布局给我的尺寸大小
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// 自己得到的宽高
		int width = 0;
		int height = 0;
		// 每一行的高度和宽度
		int lineWidth = 0;
		int lineHeight = 0;

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {

			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				// 如果结束了，那么高度+上去
				if (i == cCount - 1) {
					width = Math.max(lineWidth, width);
					height += lineHeight;
				}
				continue;
			}

			// measureChild fits the child to the parent specs minus padding; margins are added
			// separately below.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// 子条目具体的宽度
			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin
					+ lp.bottomMargin;
			if (lineWidth + childWidth > sizeWidth - getPaddingLeft()
					- getPaddingRight()) {
				// 当前行已算完，和目前所有的宽度、高决出目前的全宽度 1.宽度比较大小 2.行高累加
				width = Math.max(width, lineWidth);
				// 累加行高
				height += lineHeight;
				// 新起一行
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				// 如果没有结束，那就只管累加
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
			// 如果结束了，那么高度+上去
			if (i == cCount - 1) {
				width = Math.max(lineWidth, width);
				height += lineHeight;
			}
		}

		// 计算出实际的尺寸
		setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth
				: getPaddingLeft() + width + getPaddingRight(),
				(modeHeight == MeasureSpec.EXACTLY) ? sizeHeight
						: getPaddingTop() + height + getPaddingBottom());

	}

}
