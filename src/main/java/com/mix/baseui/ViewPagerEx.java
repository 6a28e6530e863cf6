/*
 * A ViewPager that can size its own height to one page. When needSetHeight is set and the adapter
 * is a TabPagerAdapter, onMeasure measures the page at heightPosition at the pager's width with
 * unbounded height, then forces the pager to exactly that height. updateHeight records the page
 * and requests a layout so that this measurement runs.
 */
package com.mix.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.lua.view.TabPagerAdapter;

/**
 * 可按所选分页内容调整自身高度的 ViewPager
 */
public class ViewPagerEx extends ViewPager {
    /**
     * While false, onMeasure leaves the height spec unchanged and the pager measures like a plain
     * ViewPager.
     */
    public boolean needSetHeight = false;
    // 高度跟随的分页
    public int heightPosition = 0;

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
     * 选中分页后调用：记下该分页，下次测量时需要的话把高度设为它内容的高度
     */
    public void updateHeight(int position) {
        heightPosition = position;
        // Without a new layout pass, the new page's height would not apply until something else
        // triggered a measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PagerAdapter adapter = getAdapter();
        // Any other adapter, or no page at that index, falls back to the incoming height spec.
        View page = needSetHeight && adapter instanceof TabPagerAdapter
                ? ((TabPagerAdapter) adapter).getPage(heightPosition) : null;
        if (page != null) {
            // Exact width and unspecified height let the page report its natural content height at
            // the pager's width.
            page.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A page that measures 640 px tall makes the pager exactly 640 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
