/*
 * Root layout for a floating window that sends every key event first to the listener given to
 * setOnKeyListener. Normal dispatch runs only when that listener returns false or none is set.
 */
package com.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * 悬浮窗的根布局：窗口收到的按键先交给设置的按键监听
 */
public class FloatContainer extends RelativeLayout {
    public OnKeyListener keyListener;

    public FloatContainer(Context context) {
        super(context);
    }

    public FloatContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        // The listener is stored in this class instead of in View, so View's own key-listener path
        // never calls it.
        keyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This check comes before super, so the listener also sees keys that a focused child would
        // have handled.
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
