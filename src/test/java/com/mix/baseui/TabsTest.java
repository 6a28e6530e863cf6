package com.mix.baseui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.keepalive.SystemUtils;
import app.lua.view.FloatWindow;
import app.lua.view.TabPagerAdapter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// SlidingTabLayout with TabIndicatorView, ViewPagerEx and TabPagerAdapter; FlowRadioGroup's rows
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SystemUtils.setContext(context);
    }

    LinearLayout page(int height) {
        LinearLayout page = new LinearLayout(context);
        page.addView(new View(context), new LinearLayout.LayoutParams(10, height));
        return page;
    }

    @Test
    public void addedPagesGetTabsAndATabTapSelectsItsPage() {
        SlidingTabLayout tabs = new SlidingTabLayout(context);
        ViewPagerEx pager = new ViewPagerEx(context);
        pager.setAdapter(new TabPagerAdapter(new ArrayList<>(), new ArrayList<>()));
        tabs.setViewPager(pager);
        tabs.addPage(page(10), "A");
        tabs.addPage(page(10), "B");

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, tabs.tabStrip.getChildCount());
        assertEquals("B", ((TextView) tabs.tabStrip.getChildAt(1)).getText().toString());

        tabs.tabStrip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.tabStrip.selectedPosition);
    }

    @Test
    public void pagerFitsItsHeightToTheSelectedPageOnlyWhenAsked() {
        FloatWindow window = new FloatWindow(context, "w", -1, -2);
        window.addTab("wrap", -1, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.addTab("fixed", -1, 50);
        SlidingTabLayout wrap = window.tabLayouts.get(0);
        SlidingTabLayout fixed = window.tabLayouts.get(1);
        LinearLayout one = page(0);
        wrap.addPage(one, "one");
        wrap.addPage(page(80), "two");
        fixed.addPage(page(120), "one");
        fixed.addPage(page(80), "two");
        one.addView(new View(context), new LinearLayout.LayoutParams(10, 120));

        measure(window);
        assertEquals(120, wrap.getViewPager().getMeasuredHeight());
        assertEquals(50, fixed.getViewPager().getMeasuredHeight());

        wrap.tabStrip.getChildAt(1).performClick();
        fixed.tabStrip.getChildAt(1).performClick();
        measure(window);
        assertEquals(80, wrap.getViewPager().getMeasuredHeight());
        assertEquals(50, fixed.getViewPager().getMeasuredHeight());
    }

    static void measure(FloatWindow window) {
        window.container.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST));
    }

    @Test
    public void flowRadioGroupWrapsButtonsIntoRows() {
        FlowRadioGroup group = new FlowRadioGroup(context);
        for (int i = 0; i < 3; i++) {
            group.addView(new View(context), new RadioGroup.LayoutParams(60, 20));
        }
        group.measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 150, group.getMeasuredHeight());

        assertEquals(40, group.getMeasuredHeight());
        assertEquals(60, group.getChildAt(1).getLeft());
        assertEquals(0, group.getChildAt(1).getTop());
        assertEquals(0, group.getChildAt(2).getLeft());
        assertEquals(20, group.getChildAt(2).getTop());
    }
}
