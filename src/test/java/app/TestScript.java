/*
 * Starts a Lua script that keeps a list of every call made to its handler functions, so tests can
 * check what a UI callback passed. Each handler joins a label and its arguments with commas into
 * one string, and last and count read the list back through LuaEngine.call.
 */
package app;

import com.nx.assist.lua.LuaEngine;

/** Test helper: runs a script that records every UI callback it is handed. */
public final class TestScript {
    /**
     * select('#', ...) also counts nil arguments, and tostring turns each argument into text; a
     * call clicked("btn", 2) is stored as "clicked,btn,2".
     */
    public static final String RECORDER = ""
            + "calls = {}\n"
            + "local function record(...)\n"
            + "  local parts = {}\n"
            + "  for i = 1, select('#', ...) do parts[i] = tostring((select(i, ...))) end\n"
            + "  calls[#calls + 1] = table.concat(parts, ',')\n"
            + "end\n"
            + "function onUIEvent(...) record('event', ...) end\n"
            + "function clicked(...) record('clicked', ...) end\n"
            + "function changed(...) record('changed', ...) end\n"
            + "function keyed(...) record('keyed', ...) end\n"
            + "function last() return calls[#calls] end\n"
            + "function count() return #calls end\n";

    /**
     * The recorder goes first, so an extra script can redefine or add functions.
     */
    public static void start(String more) throws Exception {
        LuaEngine.run(RECORDER + more);
    }

    public static String last() throws Exception {
        return (String) LuaEngine.call("last");
    }

    public static int count() throws Exception {
        // The Lua length comes back as a Double, so it is narrowed to an int.
        return ((Double) LuaEngine.call("count")).intValue();
    }
}
