/*
 * Makes a TextureView act as a text editor so the soft keyboard can attach to it, and forwards
 * keyboard activity to one InputListener. showKeyboard makes the view focusable and focused before
 * it asks the input method to show. onCreateInputConnection then hands the keyboard a
 * BaseInputConnection that passes composing and committed text to the listener without storing it.
 * A Back key release seen before the IME counts as dismissal.
 */
package com.main.engine;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * 可接收键盘输入的 TextureView：输入中的文字、提交的文字和键盘收起都交给 InputListener
 */
public class InputTextureView extends TextureView {

    public interface InputListener {
        void onInputDismissed();

        void onTextChanged(String text);

        void onTextCommitted(String text);
    }

    public InputListener inputListener;

    public InputTextureView(Context context) {
        super(context);
    }

    public InputTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void showKeyboard() {
        // An unfocused view does not receive the input connection, so focus comes before
        // showSoftInput.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        inputMethodManager().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        // Depends on the window token, so it works only while the view is attached to a window.
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public final InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true tells the input method framework that this view accepts text input.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        // Stops the keyboard from switching to full-screen extract mode, for example in landscape.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                if (inputListener != null) {
                    inputListener.onTextChanged(text.toString());
                }
                return true;
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (inputListener != null) {
                    inputListener.onTextCommitted(text.toString());
                }
                return true;
            }
        };
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacts only to ACTION_UP, so one Back press sends one dismissal rather than two. The
        // event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && inputListener != null) {
            inputListener.onInputDismissed();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
