/*
 * Builds one row of radio buttons, one per city service loaded from a cache in the constructor,
 * with horizontal margins sized so that up to four labels share the screen width. Each button's id
 * is its position in the list and its tag is the service object, so a parent can turn a checked id
 * back into a child with getChildAt. setCityServices only replaces the list: the buttons match it
 * once createButtons runs again, and removeAllViews clears the old ones first.
 */
package com.dralelia.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.android.R;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.control.util.DensityUtils;
import com.dralelia.model.entity.CityService;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyRadioGroupe extends RadioGroup {
    private int availableWidth;
    private int buttonHeight;
    private List<CityService> beans=new ArrayList<CityService>();
    private boolean firstSetChecked = false;
    private int leftMargin;
    private int rightMargin;
    private int rowHeight;
    private StateListDrawable stateDrawable = new StateListDrawable();
    private int screenWidth;



    public MyRadioGroupe(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        screenWidth= paramContext.getResources().getDisplayMetrics().widthPixels;
        // The cache entry is cast to a raw List and copied; when nothing is cached the group
        // starts with no buttons.
        List cacheObject=(List) CacheUtil.get("cityservice");
        if(cacheObject!=null){
            beans.addAll(cacheObject);
        }

        createButtons();
    }

    @SuppressLint("NewApi")
    public void createButtons() {
        // 类别名字总长度（最多取前 4 个）
        int totalCharLength = 0;
        // Only the first four names are summed, and the loop stops early when there are fewer;
        // names of 2, 3 and 4 characters give a total of 9.
        for (int index = 0; index < 4; index++) {
            if (beans.size() == index) {
                break;
            } else {
                totalCharLength += beans.get(index).getServiceName().length();
            }
        }

       // Margins come from the width left after a fixed 50dp, an allowance per character and 10dp
       // of padding on each side of each button, split into one left and one right margin per
       // button. For two 4-character names on a 360dp screen, counted in dp: 360 - 50 - 16*8 - 40
       // = 142, so each margin is 142 / 4 = 35. From four services on, the space is shared as if
       // exactly four buttons were shown.
       if (beans.size()<=1) {
           this.leftMargin = this.rightMargin =DensityUtils.dp2px(10);
       }else if(beans.size()<4){
               this.availableWidth = this.screenWidth - DensityUtils.dp2px(50) - DensityUtils.dp2px(16) * totalCharLength
                       - DensityUtils.dp2px(10) * 2 * beans.size();
            this.leftMargin = this.rightMargin = (availableWidth /( 2 * beans.size()));
        }else {
           this.availableWidth = this.screenWidth - DensityUtils.dp2px(50) - DensityUtils.dp2px(15) * totalCharLength
                   - DensityUtils.dp2px(10) * 8;
           this.leftMargin = this.rightMargin = availableWidth / 8;
       }

        // Row and button height are both a fixed 31dp, and button width wraps its text.
        rowHeight = this.buttonHeight = DensityUtils.dp2px(31);
        for (int index = 0; index < beans.size(); ++index) {
            LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.buttonHeight);
            layoutParams.leftMargin = this.leftMargin;
            layoutParams.rightMargin = this.rightMargin;
            RadioButton bt = new RadioButton(getContext());
            bt.setTextSize(16);
            bt.setPadding(DensityUtils.dp2px(10), 0,DensityUtils.dp2px(10), 0);
            bt.setText(beans.get(index).getServiceName());
            bt.setTextColor(getResources().getColorStateList(R.drawable.text_color_white_orange));
            bt.setBackground(getContext().getResources().getDrawable(R.drawable.selector_radio_button1));
            bt.setGravity(Gravity.CENTER);
            // Ids run from 0 to size - 1 in list order.
            bt.setId(index);
            // A transparent button drawable hides the radio circle, so only the background and
            // text color are shown.
            bt.setButtonDrawable(android.R.color.transparent);
            bt.setTag(beans.get(index));
            this.addView(bt, layoutParams);
        }
    }

    protected void dispatchDraw(Canvas paramCanvas) {
        super.dispatchDraw(paramCanvas);
    }
    public int getmMarginLeft() {
        return leftMargin;
    }
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
    }

    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Clearing the children also raises firstSetChecked.
     */
    public void removeAllViews() {
        super.removeAllViews();
        this.firstSetChecked = true;
    }


    /**
     * Replaces the list contents without touching the buttons already added.
     */
    public void setCityServices(List<CityService> cityServices) {
        this.beans.clear();
        this.beans.addAll(cityServices);
    }

    public void setFirstSetChecked(boolean paramBoolean) {
        this.firstSetChecked = paramBoolean;
    }



}
