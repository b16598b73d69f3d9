/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The view is its own focus listener and text watcher, so
 * onFocusChange and onTextChanged share the hasFocus field and both toggle the icon through
 * setClearIconVisible. A tap on the icon also asks a hosting AddNotesActivity to reset its tags.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.draratra.happinesscar.R;
import com.dralelia.android.activity.AddNotesActivity;

public class ClearEdit extends EditText implements TextWatcher,
		View.OnFocusChangeListener {

	private Drawable clearIcon;
	private boolean hasFocus;

	public ClearEdit(Context context) {
		this(context, null);
	}

	public ClearEdit(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initClearIcon();

	}

	private void initClearIcon() {
		// 获取图标
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.delete_selector);
		}
		// Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws each drawable at its current bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		// 默认设置清除图标隐藏
		setClearIconVisible(false);
		// 添加焦点监听
		setOnFocusChangeListener(this);
		// 添加文字变化的拦截
		this.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {

		// Hiding empties only the right slot while clearIcon keeps the drawable, so it can be
		// shown again; the other three slots are passed back as they are.
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// 获取图标
			if (getCompoundDrawables()[2] != null) {

				// The hit area spans the drawable's strip inside the right padding: width 300,
				// paddingRight 10 and a 40px icon give totalPaddingRight 50, so x must lie between
				// 250 and 290.
				boolean isIconClick = event.getX() > getWidth()
						- getTotalPaddingRight()
						&& event.getX() < getWidth() - getPaddingRight();

				if (isIconClick) {
					// 点击事件
					setText("");
					// 调用清楚tag的方法
					if ( getContext() instanceof AddNotesActivity ) {
						AddNotesActivity context = (AddNotesActivity) getContext();
						context.resetTags();
					}
				}

			}

		}

		return super.onTouchEvent(event);
	}

}
