/*
 * Shows a line of text as a floating overlay window at given screen coordinates and can hide it
 * again after a delay. One lazily created instance owns a single TextView, its layout params and a
 * main-looper Handler. show adds the view on first use and only moves it on later calls, and a
 * posted hideTask removes it when a positive duration runs out. TYPE_APPLICATION_OVERLAY windows
 * need the draw-over-other-apps permission on the device.
 */
package app.hud.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 悬浮提示：在屏幕指定位置显示一段文字，到时自动隐藏
 */
public class ToastManager {
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    public static volatile ToastManager instance;

    public final WindowManager windowManager;
    public final TextView textView;
    public final WindowManager.LayoutParams layoutParams;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ToastManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // ARGB value: the 0xCC alpha gives a mostly opaque black background.
        textView.setBackgroundColor(0xCC000000);
        textView.setPadding(24, 12, 24, 12);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP and START gravity, layoutParams x and y are offsets from the screen's top-start
        // corner.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
    }

    public static ToastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an Activity.
                    instance = new ToastManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 在 (x, y) 显示文字
     *
     * @param duration 显示的毫秒数，不大于 0 时一直显示到 hide
     */
    public void show(String text, int x, int y, int duration) {
        // Cancels a pending auto-hide from an earlier show, so that it cannot remove the new text
        // early.
        handler.removeCallbacks(hideTask);
        textView.setText(text);
        layoutParams.x = x;
        layoutParams.y = y;
        // getParent is null until addView attaches the view, and again after removeView; adding an
        // attached view a second time would throw.
        if (textView.getParent() == null) {
            windowManager.addView(textView, layoutParams);
        } else {
            windowManager.updateViewLayout(textView, layoutParams);
        }
        // For example, a duration of 2000 hides the text after two seconds, while 0 or a negative
        // value leaves it shown.
        if (duration > 0) {
            handler.postDelayed(hideTask, duration);
        }
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        // The guard keeps removeView off a detached view, so hide may be called any number of
        // times.
        if (textView.getParent() != null) {
            windowManager.removeView(textView);
        }
    }
}
