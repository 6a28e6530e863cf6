package com.nx.assist.lua;

/*
 * A plain stand-in for the app's script engine and the device screen: it runs one script at a
 * time on a LuaNative state, calls the script's global functions, and cuts regions out of a
 * screen picture handed in with setScreen.
 */

import android.graphics.Bitmap;

import app.plugin.loader.LuaValue;

public final class LuaEngine {

    private static long running; // handle of the running script's state, 0 when none
    private static volatile Bitmap screen;

    private LuaEngine() {
    }

    /**
     * Closes any previous script, then opens a state and runs the chunk in it. The state stays the
     * running script (also when the chunk fails, so what it defined before failing can be called).
     * Throws Exception with the Lua message on a syntax or runtime error.
     */
    public static synchronized long run(String script) throws Exception {
        stop();
        running = LuaNative.newState();
        int code = LuaNative.loadString(running, script);
        if (code == 0) {
            code = LuaNative.pcall(running, 0, 0, 0);
        }
        if (code != 0) {
            String message = LuaNative.toString(running, -1);
            LuaNative.pop(running, 1);
            throw new Exception(message != null ? message : "Lua error " + code);
        }
        return running;
    }

    /**
     * Calls the running script's global function with args and returns its first result; null when
     * no script runs or the global is not a function. Lua errors come back as Exception.
     */
    public static synchronized Object call(String function, Object... args) throws Exception {
        if (running == 0) {
            return null;
        }
        LuaNative.getGlobal(running, function);
        LuaValue value = new LuaValue(running, -1);
        LuaNative.pop(running, 1);
        try {
            return value.isFunction() ? value.call(args) : null;
        } finally {
            value.finalize();
        }
    }

    /** Closes the running script, if any. */
    public static synchronized void stop() {
        if (running != 0) {
            LuaNative.close(running);
            running = 0;
        }
    }

    /** Sets the picture that snapShot cuts from (null for none). */
    public static void setScreen(Bitmap screen) {
        LuaEngine.screen = screen;
    }

    /**
     * A new Bitmap of the screen region from (x0, y0) up to, not including, (x1, y1), clipped to the
     * picture; null when no picture is set or the clipped region is empty.
     */
    public static Bitmap snapShot(int x0, int y0, int x1, int y1) {
        Bitmap source = screen;
        if (source == null) {
            return null;
        }
        int left = Math.max(0, x0);
        int top = Math.max(0, y0);
        int right = Math.min(source.getWidth(), x1);
        int bottom = Math.min(source.getHeight(), y1);
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap region = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        // createBitmap hands back the source itself for a whole immutable picture; callers recycle.
        return region != source ? region : source.copy(source.getConfig(), false);
    }
}
