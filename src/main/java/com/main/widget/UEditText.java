/*
 * EditText subclass for script-built screens. It adds only the two standard constructors, so it
 * can be created in code or inflated from XML.
 */
package com.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 脚本化界面使用的输入框
 */
public class UEditText extends EditText {
    public UEditText(Context context) {
        super(context);
    }

    public UEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
