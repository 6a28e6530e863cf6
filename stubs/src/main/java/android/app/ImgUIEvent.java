package android.app;

import android.view.Surface;

/*
 * Stand-in for the host's callback interface for native-UI overlay windows. The host program that
 * creates screen.capture.FloatWindow and FloatingWindow hands in its implementation; this file only
 * declares the callbacks those windows make.
 */
public interface ImgUIEvent {
    void onWindowCreate(long windowId, Surface surface, int width, int height);

    void onWindowDestroy(long windowId);

    void onWindowSizeChange(long windowId, int width, int height);

    void onWindowClose(long windowId);

    void onWindowCreateFailed(long windowId, String reason);

    void onEvent(long windowId, int event, int arg, String data);

    void onTextChanged(long windowId, String text);

    void onCommitText(long windowId, String text);

    void onKey(long windowId, int action, int keyCode, int unicodeChar);

    void onTouchEvent(long windowId, int action, float x, float y, float refX, float refY);
}
