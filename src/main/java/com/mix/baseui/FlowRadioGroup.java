/*
 * A RadioGroup that places children left to right and starts a new row when the next child would
 * pass the usable width. onMeasure and onLayout walk the visible children with the same wrapping
 * rule, so the measured size and the placed positions agree. Each row is as tall as its tallest
 * child, margins included. Children must carry MarginLayoutParams, which RadioGroup's own
 * LayoutParams extend.
 */
package com.mix.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 单选按钮按行排列、一行放不下时换行的 RadioGroup
 */
public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every child fits on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild ignores margins, so they are added by hand just below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 check keeps a child wider than the line on its own row instead of leaving
            // an empty row first. For example, with lineWidth 300 and three children of 120, the
            // third starts at 240; 240 + 120 = 360 > 300, so it wraps to x = 0.
            if (x > 0 && x + childWidth > lineWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            // The width is that of the widest row, not the sum of all children.
            usedWidth = Math.max(usedWidth, x);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize clamps to an AT_MOST limit and uses the exact size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in local coordinates. It is measured from the left edge because x already
        // includes paddingLeft.
        int lineWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrapping rule as in onMeasure, shifted by the left padding.
            if (x > getPaddingLeft() && x + childWidth > lineWidth) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Margins are applied inside each child's slot, so the child's box starts leftMargin
            // after x.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
