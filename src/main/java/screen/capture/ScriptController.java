/*
 * Stores script strings in a private SharedPreferences file called script_values, opened through
 * the SystemUtils context on each call.
 */
package screen.capture;

import android.content.Context;
import android.content.SharedPreferences;

import app.keepalive.SystemUtils;

/**
 * 脚本的持久键值存储
 */
public class ScriptController {
    public static final String PREFS = "script_values";

    public static final ScriptController instance = new ScriptController();

    public static ScriptController getInstance() {
        return instance;
    }

    public final SharedPreferences prefs() {
        // Needs SystemUtils.setContext to have run, or there is no context to open the preferences
        // with.
        return SystemUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveDriverString(String key, String value) {
        // apply writes to disk in the background, but a read that follows at once already sees the
        // new value.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * @return 保存的文本，没有时返回 null
     */
    public String queryDriverString(String key) {
        return prefs().getString(key, null);
    }
}
