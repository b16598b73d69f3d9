/*
 * Acts as a radio group whose compound buttons may sit inside nested layouts, recording the
 * checked button's id. addView and onFinishInflate pick up a button that is already checked when
 * added, and check switches the selection in code. setCheckedId stores the id and notifies a
 * GroupCheckListener. Button changes are routed through a CheckedChangeDelegate attached by
 * setAllchecked, and hierarchy changes through a HierarchyChangeDelegate that the group keeps
 * installed on itself.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Discription:可嵌套的 RadioGroup，子布局中的按钮也参与单选
 */
public class NestRadioGroup extends LinearLayout {

    private CompoundButton.OnCheckedChangeListener checkedListener;
    int checkedId;
    /**
     * Raised only around the setChecked calls made in code in addView and onFinishInflate.
     */
    boolean ignoreCheckChange;
    private GroupCheckListener onCheckedChangeListener;
    private HierarchyChangeDelegate hierarchyListener;

    public NestRadioGroup(Context paramContext) {
        super(paramContext);
        this.checkedId = -1;
        this.ignoreCheckChange = false;
        init();
    }

    public NestRadioGroup(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.checkedId = -1;
        this.ignoreCheckChange = false;
        init();
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet,
                new int[]{android.R.attr.orientation});
        // The orientation attribute overrides the vertical default set by init, and falls back to
        // vertical when absent.
        setOrientation(localTypedArray.getInt(0, LinearLayout.VERTICAL));
        localTypedArray.recycle();
    }

    private void init() {
        this.checkedId = -1;
        setOrientation(LinearLayout.VERTICAL);
         this.checkedListener = new CheckedChangeDelegate(this);
        this.hierarchyListener = new HierarchyChangeDelegate(this);
        // Installed through super so the group's own delegate stays in place;
        // setOnHierarchyChangeListener below stores a caller's listener on the delegate instead of
        // replacing it.
        super.setOnHierarchyChangeListener(this.hierarchyListener);
    }

    final void setButtonChecked(int paramInt, boolean paramBoolean) {
        // Looks the id up anywhere in the subtree, and ignores ids that are missing or belong to a
        // view that is not a compound button.
        View localView = findViewById(paramInt);
        if ((localView != null) && ((localView instanceof CompoundButton)))
            ((CompoundButton) localView).setChecked(paramBoolean);
    }

    /**
     * Depth-first search that returns the first compound button in the view or its descendants, or
     * null when there is none; later buttons in the same subtree are never returned.
     */
    static CompoundButton findCompoundButton(View paramView) {
        CompoundButton localCompoundButton = null;
        if ((paramView instanceof CompoundButton))
            localCompoundButton = (CompoundButton) paramView;
        else if ((paramView instanceof ViewGroup)) {
            ViewGroup localViewGroup = (ViewGroup) paramView;
            int i = localViewGroup.getChildCount();
            for (int j = 0; j < i; j++) {
                localCompoundButton = findCompoundButton(localViewGroup
                        .getChildAt(j));
                if (localCompoundButton != null)
                    break;
            }
            return localCompoundButton;
        }

        return localCompoundButton;
    }

    /**
     * Attaches the shared listener to the first compound button inside each direct child of the
     * given view. A view that is itself a compound button, or is not a group, is left alone, and a
     * child holding two buttons has only its first wired.
     */
    final void setAllchecked(View paramView) {
        if (!(paramView instanceof CompoundButton)) {
            ViewGroup localViewGroup;
            if ((paramView instanceof ViewGroup)) {
                localViewGroup = (ViewGroup) paramView;
                int j = localViewGroup.getChildCount();
                for (int k = 0; k < j; k++) {
                    CompoundButton localCompoundButton = findCompoundButton(localViewGroup
                            .getChildAt(k));
                    if (localCompoundButton != null)
                        localCompoundButton
                                .setOnCheckedChangeListener(this.checkedListener);
                }
            }
        }

    }

    final void setCheckedId(int paramInt)
    {
        this.checkedId = paramInt;
        if (this.onCheckedChangeListener != null)
            this.onCheckedChangeListener.onCheckedChanged(this, this.checkedId);
    }


    public NestRadioGroup.LayoutParams generateLayoutParams(
            AttributeSet paramAttributeSet) {
        return new NestRadioGroup.LayoutParams(getContext(), paramAttributeSet);
    }


    public void check(int paramInt) {
        // Checking the current id again does nothing. -1 always passes: it unchecks the current
        // button and notifies with -1 again, even when nothing was checked.
        if ((paramInt == -1) || (paramInt != this.checkedId)) {
            if (this.checkedId != -1)
                setButtonChecked(this.checkedId, false);
            if (paramInt != -1)
                setButtonChecked(paramInt, true);
            setCheckedId(paramInt);
        }
    }

    public void addView(View paramView, int paramInt,
                        ViewGroup.LayoutParams paramLayoutParams) {
        // Only the first compound button in the added subtree is inspected.
        CompoundButton localCompoundButton = findCompoundButton(paramView);
        // An added button that is already checked takes over the selection: the previous one is
        // unchecked with ignoreCheckChange raised, then the new id is stored and reported before
        // the view is attached.
        if ((localCompoundButton != null) && (localCompoundButton.isChecked())) {
            this.ignoreCheckChange = true;
            if (this.checkedId != -1)
                setButtonChecked(this.checkedId, false);
            this.ignoreCheckChange = false;
            setCheckedId(localCompoundButton.getId());
        }
        super.addView(paramView, paramInt, paramLayoutParams);
    }


    protected boolean checkLayoutParams(
            ViewGroup.LayoutParams paramLayoutParams) {
        return paramLayoutParams instanceof NestRadioGroup.LayoutParams;
    }


    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        return new NestRadioGroup.LayoutParams(-2, -2);
    }


    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }


    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-applies the id chosen during inflation once all children exist, then reports it.
        if (this.checkedId != -1) {
            this.ignoreCheckChange = true;
            setButtonChecked(this.checkedId, true);
            this.ignoreCheckChange = false;
            setCheckedId(this.checkedId);
        }
    }

    public void setOnCheckedChangeListener(GroupCheckListener paramGroupCheckListener){
        this.onCheckedChangeListener = paramGroupCheckListener;
    }


    public void setOnHierarchyChangeListener(
            ViewGroup.OnHierarchyChangeListener paramOnHierarchyChangeListener) {
        this.hierarchyListener.delegateListener = paramOnHierarchyChangeListener;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);


        }

        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT instead of raising an
         * error during inflation.
         */
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }
            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }
}
