package screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ImgUIEvent;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.keepalive.SystemUtils;

import com.main.engine.InputTextureView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Overlay windows for the native UI, created by their host with a WindowManager and an ImgUIEvent
@RunWith(RobolectricTestRunner.class)
public class OverlayWindowTest {
    Context context;
    WindowManager windowManager;
    Host host;

    /** The host's side: records what the windows report. */
    static class Host implements ImgUIEvent {
        final List<String> events = new ArrayList<>();

        public void onWindowCreate(long id, Surface surface, int w, int h) { events.add("create " + id); }
        public void onWindowDestroy(long id) { events.add("destroy " + id); }
        public void onWindowSizeChange(long id, int w, int h) { events.add("size " + id + " " + w + "x" + h); }
        public void onWindowClose(long id) { events.add("close " + id); }
        public void onWindowCreateFailed(long id, String reason) { events.add("failed " + id); }
        public void onEvent(long id, int event, int arg, String data) { events.add("event " + id + " " + event); }
        public void onTextChanged(long id, String text) { events.add("text " + id + " " + text); }
        public void onCommitText(long id, String text) { events.add("commit " + id + " " + text); }
        public void onKey(long id, int action, int keyCode, int c) { events.add("key " + id + " " + action + " " + keyCode); }
        public void onTouchEvent(long id, int action, float x, float y, float rx, float ry) {
            events.add("touch " + id + " " + action + " " + x + "," + y);
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SystemUtils.setContext(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        host = new Host();
    }

    void touchKeyAndType(View touched, InputTextureView input, long id) {
        touched.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        assertTrue(host.events.contains("touch " + id + " 0 5.0,6.0"));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(host.events.contains("key " + id + " 0 " + KeyEvent.KEYCODE_A));
        InputConnection connection = input.onCreateInputConnection(new EditorInfo());
        connection.setComposingText("h", 1);
        connection.commitText("hi", 1);
        assertTrue(host.events.contains("text " + id + " h"));
        assertTrue(host.events.contains("commit " + id + " hi"));
    }

    @Test
    public void floatWindowIsAddedAndPassesTouchKeysAndTextToTheHost() {
        FloatWindow window = new FloatWindow(context, windowManager, 1, host);
        assertTrue(window.addWindow("{}"));
        assertNotNull(window.rootView.getParent());
        assertTrue("a full-screen size fills the screen", window.fullScreen);
        assertEquals(SystemUtils.getScreenSize(context).x, window.layoutParams.width);
        touchKeyAndType(window.textureView, window.textureView, 1);

        window.destroyWindow();
        assertNull(window.rootView.getParent());
    }

    @Test
    public void floatingWindowIsAddedAndPassesTouchKeysAndTextToTheHost() {
        FloatingWindow window = new FloatingWindow(context, windowManager, 7, host);
        assertTrue(window.addWindow("{}"));
        assertNotNull(window.rootView.getParent());
        touchKeyAndType(window.textureView, window.textureView, 7);
        assertTrue(window.onWindowCommand(2, 7, ""));

        window.release();
        assertNull(window.rootView.getParent());
    }

    @Test
    public void badParamsReportACreateFailure() {
        FloatWindow window = new FloatWindow(context, windowManager, 2, host);
        assertFalse(window.addWindow("not json"));
        assertEquals("failed 2", host.events.get(0));
        assertNull(window.rootView.getParent());

        FloatingWindow floating = new FloatingWindow(context, windowManager, 3, host);
        assertFalse(floating.addWindow("not json"));
        assertEquals("failed 3", host.events.get(1));
    }

    @Test
    public void dragWindowShowsTextAndPassesTouches() {
        FloatWindow window = new FloatWindow(context, windowManager, 2, host);
        assertNull(window.textureView);
        assertTrue(window.addWindow("{}"));
        window.messageText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0));
        assertTrue(host.events.contains("touch 2 0 1.0,2.0"));
        window.onTouch(window.messageText, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
        assertEquals("a window that is not draggable stays put", 0, window.layoutParams.y);

        // the window follows the finger on the screen; the finger stays at one spot of the moving window
        window.draggable = true;
        window.onTouch(window.messageText, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 230, 0);
        move.setLocation(100, 200);
        window.onTouch(window.messageText, move);
        assertEquals(20, window.layoutParams.x);
        assertEquals(30, window.layoutParams.y);
    }
}
