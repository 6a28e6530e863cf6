/*
 * A WebView built on Tencent's X5 SDK WebView, adding only the two standard view constructors.
 */
package com.mix.baseui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 基于腾讯 X5 内核的网页控件
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
