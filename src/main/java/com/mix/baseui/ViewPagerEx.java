package com.mix.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.lua.view.TabPagerAdapter;

/**
 * 可按所选分页内容调整自身高度的 ViewPager
 */
public class ViewPagerEx extends ViewPager {
    public boolean needSetHeight = false;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsNeedSetHeight(boolean needSetHeight) {
        this.needSetHeight = needSetHeight;
    }

    /**
     * 选中分页后调用：需要时把高度设为该分页内容的高度
     */
    public void updateHeight(int position) {
        PagerAdapter adapter = getAdapter();
        if (!needSetHeight || !(adapter instanceof TabPagerAdapter)) {
            return;
        }
        View page = ((TabPagerAdapter) adapter).getPage(position);
        if (page == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = page.getMeasuredHeight();
        setLayoutParams(params);
    }
}
