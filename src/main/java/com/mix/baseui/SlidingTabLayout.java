/*
 * Provides a horizontally scrolling tab bar for a ViewPager. setViewPager clears the strip, builds
 * one TextView tab per adapter page and registers an InternalPageChangeListener. That listener
 * moves the indicator in tabStrip, scrolls the bar to follow paging and then passes every callback
 * on to pageChangeListener. addPage adds a page to the adapter and a matching tab together, so a
 * tab's index in tabStrip stays equal to its page position. Clicking a tab selects its page, and
 * the selection flows back through the listener.
 */
package com.mix.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.lua.view.TabIndicatorView;
import app.lua.view.TabPagerAdapter;

/**
 * ViewPager 上方的标签栏：每个分页一个标签，点击标签切换分页，指示器跟随分页滑动
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives an indicator color for each tab position; LuaBridgeTest builds one from a Lua table.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of the scroll view; the child at index i is the tab for page i, and
     * scrollToTab relies on that.
     */
    public final TabIndicatorView tabStrip;
    public ViewPager viewPager;
    /**
     * Receives each ViewPager callback after the internal listener has updated the indicator and
     * the scroll position.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Read only when a tab is created, so set it before setViewPager or addPage; tabs that already
     * exist keep their layout.
     */
    public boolean distributeEvenly = false;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as the bar, so evenly weighted tabs have space to
        // share.
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the old tabs first, so calling this again rebuilds the strip instead of appending
        // duplicate tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Keeps the indicator and the scroll position in step with paging.
            viewPager.addOnPageChangeListener(new InternalPageChangeListener());
            PagerAdapter adapter = viewPager.getAdapter();
            // A pager with no adapter gets no tabs; otherwise one tab is added per page, titled
            // with that page's title.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                addTabView(adapter.getPageTitle(i));
            }
        }
    }

    /**
     * 添加一个分页及其标签
     */
    public void addPage(LinearLayout page, String title) {
        ((TabPagerAdapter) viewPager.getAdapter()).addPage(page, title);
        // The page goes into the adapter before its tab is created, so both get the same index;
        // the cast needs viewPager set and backed by a TabPagerAdapter.
        addTabView(title);
    }

    public final void addTabView(CharSequence title) {
        TextView tab = new TextView(getContext());
        // Converts 12 dp to pixels for the tab padding, for example 24 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(padding, padding, padding, padding);
        // With even distribution every tab has width 0 and weight 1, so the tabs split the strip
        // equally; otherwise each tab takes its text width.
        LinearLayout.LayoutParams params = distributeEvenly
                ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Captured before the tab is added, so it equals the index the tab is about to get; the
        // third tab gets 2.
        final int position = tabStrip.getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selects the page; the indicator then moves through the page change
                // listener.
                viewPager.setCurrentItem(position);
            }
        });
        tabStrip.addView(tab, params);
    }

    /**
     * Scrolls so the tab's left edge plus a fraction of its width sits at the bar's left edge; a
     * tab at left 300 with width 200 and offset 0.25 gives a scroll of 350.
     */
    public final void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        // A position past the last tab finds no child and leaves the scroll unchanged.
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
        }
    }

    public class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Updated by onPageScrollStateChanged and read by onPageSelected.
         */
        public int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator follows the drag fraction between page position and the next page.
            tabStrip.setScrollPosition(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Jumps straight to the selected tab only when no scroll is in progress; while
            // scrolling, onPageScrolled is already moving the indicator.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0f);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before the callback is forwarded, so the next onPageSelected sees the current
            // state.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
