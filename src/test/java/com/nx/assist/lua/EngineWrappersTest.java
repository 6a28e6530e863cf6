package com.nx.assist.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import app.keepalive.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// SQL; OCR and object detection
@RunWith(RobolectricTestRunner.class)
public class EngineWrappersTest {

    @Before
    public void setUp() {
        SystemUtils.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LuaEngine.setScreen(null);
    }

    @Test
    public void sqlStopsAtTheHiddenDriverName() throws Exception {
        SQL sql = new SQL();
        assertThrows(ClassNotFoundException.class, () -> sql.connect("localhost", 3306, "db", "u", "p", 5));
        assertFalse(sql.disconnect());
        assertThrows(NullPointerException.class, () -> sql.execute("select 1"));
    }

    @Test
    public void detectionWithoutAModelAnswersAnEmptyList() {
        assertEquals("[]", PaddleOcr.detect(0, 0, 10, 10));

        Bitmap screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        LuaEngine.setScreen(screen);
        assertEquals("[]", PaddleOcr.detect(5, 5, 15, 15));
        assertEquals("[]", PaddleOcr.detect(screen));
        assertEquals("[]", YoloV5.detect(screen, false));

        // the hidden model file names all name the root folder, so loading reaches the native engine
        assertThrows(UnsatisfiedLinkError.class, () -> PaddleOcr.loadModel(false));
        assertNull(SystemUtils.getLoadedHandle());
    }
}
