/*
 * Links the UI to the running Lua script and loads saved UI settings, through one shared instance.
 * Events and named calls both go through callScript, which calls a global script function through
 * LuaEngine and logs any exception instead of throwing it. loadUIConfig reads a JSON file from the
 * app's cache folder with Gson and never returns null.
 */
package com.mix.assist;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import app.keepalive.SystemUtils;
import base.io.file.util.FileCopier;
import screen.capture.AppFileManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nx.assist.lua.LuaEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面与脚本之间的桥：把界面事件交给正在运行的脚本，读取保存的界面配置
 */
public class UIMgr {
    public static final String TAG = "UIMgr";
    // 脚本中接收界面事件的全局函数
    public static final String EVENT_HANDLER = "onUIEvent";

    public static final UIMgr instance = new UIMgr();

    public static UIMgr getInstance() {
        return instance;
    }

    /**
     * 调用脚本的全局函数 function(name, type)
     */
    public void sendLuaCall(String name, String function, int type) {
        // The script receives name first and then type; the function argument only chooses which
        // function is called.
        callScript(function, name, type);
    }

    /**
     * 调用脚本的 onUIEvent(nodeId, event, index, arg1, arg2, data)
     */
    public void sendEvent(int nodeId, int event, int index, int arg1, int arg2, String data) {
        callScript(EVENT_HANDLER, nodeId, event, index, arg1, arg2, data);
    }

    /**
     * 读取以 name 保存的界面配置（序号 -> 属性名 -> 值）
     *
     * @return 配置，没有保存过或内容无效时返回空表
     */
    public Map<String, Map<String, String>> loadUIConfig(String name) {
        Map<String, Map<String, String>> config = null;
        // A null or empty name skips the file read and yields an empty map.
        if (!TextUtils.isEmpty(name)) {
            File file = AppFileManager.getInstance().getCacheFile(name);
            try {
                config = new Gson().fromJson(FileCopier.readString(file),
                        new TypeToken<Map<String, Map<String, String>>>() {}.getType());
            } catch (Exception e) {
                // A missing file or bad JSON is logged at info level and treated as having no
                // saved config.
                Log.i(TAG, "no ui config " + name + ": " + e);
            }
        }
        // Gson returns null for empty content, so that case and any failure both become a new
        // empty map. Otherwise, for example, {"0":{"text":"OK"}} maps index "0" to a text
        // property.
        return config != null ? config : new HashMap<String, Map<String, String>>();
    }

    public LayoutInflater getLayoutInflater() {
        // Uses the application context stored in SystemUtils, so setContext must have been called
        // first.
        return LayoutInflater.from(SystemUtils.getContext());
    }

    public final void callScript(String function, Object... args) {
        try {
            LuaEngine.call(function, args);
        } catch (Exception e) {
            Log.w(TAG, function + " failed", e);
        }
    }
}
