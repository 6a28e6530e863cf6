/*
 * Draws a sliding underline beneath the selected child of a LinearLayout. A caller feeds
 * setScrollPosition with the current tab index and the fraction scrolled toward the next tab.
 * onDraw reads those two fields, interpolates the underline's left and right edges between the two
 * children and blends their indicator colors. Colors come from the custom colorizer when one is
 * set, otherwise from the built-in one, and setColors switches back to the built-in colorizer.
 */
package app.lua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.mix.baseui.SlidingTabLayout;

/**
 * 标签栏：绘制选中标签的下划线指示器和底部边线
 */
public class TabIndicatorView extends LinearLayout {
    public int selectedPosition;
    public float positionOffset;

    public final int bottomBorderHeight;
    public final Paint bottomBorderPaint;

    public final int selectedIndicatorHeight;
    public final Paint selectedIndicatorPaint;

    public final SimpleTabColorizer defaultColorizer;
    public SlidingTabLayout.TabColorizer customColorizer;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Keeps the RGB channels and replaces alpha. The constructor passes 0x26, which is 38 of 255,
     * roughly 15 percent opacity.
     */
    public static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio is the weight of color1 and the remainder goes to color2. Alpha is dropped, so the
     * result is opaque. For pure red and pure blue with ratio 0.25, red becomes 63 and blue 191
     * after truncation.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout without a background skips onDraw, so without this call the indicator
        // would never be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        final int defaultBottomBorderColor = withAlpha(themeForegroundColor,
                (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);                         //底部下划线

        bottomBorderHeight = (int) (0 * density);                   //0
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        // Converted from dp, so 3 becomes 6 pixels at density 2.
        selectedIndicatorHeight = (int) (3 * density);          //底部下划线高度
        selectedIndicatorPaint = new Paint();
    }

    // 设置指示器位置
    public void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    public void setColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        final SlidingTabLayout.TabColorizer tabColorizer = (customColorizer != null)
                ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must index an existing child here, since getChildAt gives null
            // otherwise.
            View selectedTitle = getChildAt(selectedPosition);
            int selectedLeft = selectedTitle.getLeft();
            int selectedRight = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation applies only mid-scroll and not on the last tab, which has no
            // neighbour to slide toward.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The arguments are ordered so that positionOffset weights the next tab's
                    // color. The default single-color setup makes both colors equal, so blending
                    // is skipped.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Each edge is interpolated linearly. With the current tab at 0 to 100, the next
                // at 100 to 250 and an offset of 0.4, the underline spans 40 to 160.
                selectedLeft = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * selectedLeft);
                selectedRight = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * selectedRight);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(selectedLeft, height - selectedIndicatorHeight,
                    selectedRight, height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);
    }

    public static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Positions wrap around the array, so with two colors position 3 uses colors[1]. An
            // empty array makes the modulo throw.
            return colors[position % colors.length];
        }

        /**
         * Keeps the caller's array itself, so later changes to it show on the next draw.
         */
        public void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
