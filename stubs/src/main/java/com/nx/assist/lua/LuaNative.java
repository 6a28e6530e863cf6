package com.nx.assist.lua;

/*
 * Stand-in for the native script engine's Lua bridge, handing on to LuaJ.
 *
 * It offers the static calls that app.plugin.loader.LuaValue and LuaInvocationHandler make, with
 * the meaning they have in the Lua 5.3 C API: each state (a long handle) has its own value stack,
 * index 1 is the bottom, -1 the top, -1001000 the registry, and an index past the top reads as nil.
 * A main state owns LuaJ standard globals (luajava included, so scripts can reach Java classes)
 * and a registry table; a thread made by newthread shares both but has its own stack.
 * Every call takes the one class lock, since LuaValue.finalize() may call unRef on the finalizer
 * thread.
 */

import app.plugin.loader.LuaInvocationHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaThread;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

public final class LuaNative {

    private static final int REGISTRY = -1001000; // LUA_REGISTRYINDEX
    private static final int REFNIL = -1;         // LUA_REFNIL
    private static final int FREELIST = 0;        // registry key holding the first freed reference

    private static final class State {
        final long main; // handle of the main state this one belongs to (its own for a main state)
        final Globals globals;
        final LuaTable registry;
        final List<LuaValue> stack = new ArrayList<>();

        State(long main, Globals globals, LuaTable registry) {
            this.main = main;
            this.globals = globals;
            this.registry = registry;
        }
    }

    private static final Map<Long, State> states = new HashMap<>();
    private static final List<LuaInvocationHandler> handlers = new ArrayList<>();
    private static long nextHandle = 1;

    private LuaNative() {
    }

    // ---- states (for LuaEngine) ----

    /** Opens a main state with LuaJ's standard globals and an empty registry. */
    public static synchronized long newState() {
        long handle = nextHandle++;
        states.put(handle, new State(handle, JsePlatform.standardGlobals(), new LuaTable()));
        return handle;
    }

    /** luaL_loadstring: pushes the compiled chunk and returns 0, or pushes the message and returns 3. */
    public static synchronized int loadString(long L, String chunk) {
        State s = state(L);
        try {
            push(s, s.globals.load(chunk, "script"));
            return 0;
        } catch (LuaError e) {
            push(s, message(e.getMessage()));
            return 3; // LUA_ERRSYNTAX
        }
    }

    /** lua_getglobal. */
    public static synchronized void getGlobal(long L, String name) {
        State s = state(L);
        push(s, s.globals.get(name));
    }

    /** lua_close: drops the main state of L and all its threads. */
    public static synchronized void close(long L) {
        State s = states.get(L);
        if (s != null) {
            states.values().removeIf(t -> t.main == s.main);
        }
    }

    /** lua_newthread: pushes the new thread onto L's stack and returns its handle. */
    public static synchronized long newthread(long L) {
        State s = state(L);
        long handle = nextHandle++;
        states.put(handle, new State(s.main, s.globals, s.registry));
        push(s, new LuaThread(s.globals));
        return handle;
    }

    // ---- registry references ----

    /** luaL_ref on the state of v. */
    public static synchronized int ref(app.plugin.loader.LuaValue v, int t) {
        return Lref(v.getState(), t);
    }

    /** luaL_unref on the state of v; ignored when that state is gone. */
    public static synchronized void unRef(app.plugin.loader.LuaValue v, int t, int ref) {
        LunRef(v.getState(), t, ref);
    }

    /** luaL_ref: pops the top value into table t at a free integer key; nil gives -1. */
    public static synchronized int Lref(long L, int t) {
        State s = state(L);
        LuaValue table = get(s, t);
        LuaValue v = get(s, -1);
        pop(L, 1);
        if (v.isnil()) {
            return REFNIL;
        }
        int ref = table.rawget(FREELIST).toint();
        if (ref != 0) {
            table.rawset(FREELIST, table.rawget(ref));
        } else {
            ref = table.rawlen() + 1;
        }
        table.rawset(ref, v);
        return ref;
    }

    /** luaL_unref: frees the key for reuse; ignored when the state is gone. */
    public static synchronized void LunRef(long L, int t, int ref) {
        State s = states.get(L);
        if (s == null || ref <= 0) {
            return;
        }
        LuaValue table = get(s, t);
        table.rawset(ref, table.rawget(FREELIST));
        table.rawset(FREELIST, LuaValue.valueOf(ref));
    }

    /** lua_rawgeti. */
    public static synchronized void rawGetI(long L, int idx, int n) {
        State s = state(L);
        push(s, get(s, idx).rawget(n));
    }

    // ---- stack ----

    public static synchronized int getTop(long L) {
        return state(L).stack.size();
    }

    public static synchronized void pop(long L, int n) {
        List<LuaValue> stack = state(L).stack;
        stack.subList(Math.max(0, stack.size() - n), stack.size()).clear();
    }

    public static synchronized void pushValue(long L, int idx) {
        State s = state(L);
        push(s, get(s, idx));
    }

    public static synchronized void remove(long L, int idx) {
        State s = state(L);
        int i = idx > 0 ? idx - 1 : s.stack.size() + idx;
        if (idx == 0 || i < 0 || i >= s.stack.size()) {
            throw new IllegalArgumentException("invalid stack index " + idx);
        }
        s.stack.remove(i);
    }

    public static synchronized void pushString(long L, String str) {
        push(state(L), str == null ? LuaValue.NIL : LuaValue.valueOf(str));
    }

    /** lua_gettable: pops the key, pushes t[key] (metamethods apply; Java userdata works). */
    public static synchronized void getTable(long L, int idx) {
        State s = state(L);
        LuaValue t = get(s, idx);
        LuaValue key = get(s, -1);
        pop(L, 1);
        push(s, t.get(key));
    }

    /**
     * lua_pcall: pops the function and its nargs arguments, calls, pushes nresults results
     * (-1 = all) and returns 0; on failure pushes the message and returns 2 (runtime error),
     * 4 (out of memory) or 6 (stack overflow). errfunc is not supported (callers pass 0).
     */
    public static synchronized int pcall(long L, int nargs, int nresults, int errfunc) {
        State s = state(L);
        int base = s.stack.size() - nargs - 1;
        List<LuaValue> call = s.stack.subList(base, s.stack.size());
        LuaValue function = call.get(0);
        Varargs args = LuaValue.varargsOf(call.subList(1, call.size()).toArray(new LuaValue[0]));
        call.clear();
        try {
            Varargs results = function.invoke(args);
            int n = nresults < 0 ? results.narg() : nresults;
            for (int i = 1; i <= n; i++) {
                push(s, results.arg(i));
            }
            return 0;
        } catch (LuaError e) {
            push(s, message(e.getMessage()));
            return 2; // LUA_ERRRUN
        } catch (RuntimeException e) {
            push(s, message(e.toString()));
            return 2;
        } catch (OutOfMemoryError e) {
            push(s, message("not enough memory"));
            return 4; // LUA_ERRMEM
        } catch (StackOverflowError e) {
            push(s, message("stack overflow"));
            return 6; // LUA_ERRERR
        }
    }

    // ---- type tests and plain conversions ----

    public static synchronized boolean isNil(long L, int idx) {
        return at(L, idx).isnil();
    }

    public static synchronized boolean isBoolean(long L, int idx) {
        return at(L, idx).isboolean();
    }

    /** Numbers and strings convertible to numbers. */
    public static synchronized boolean isNumber(long L, int idx) {
        return at(L, idx).isnumber();
    }

    /** Strings and numbers. */
    public static synchronized boolean isString(long L, int idx) {
        return at(L, idx).isstring();
    }

    public static synchronized boolean isFunction(long L, int idx) {
        return at(L, idx).isfunction();
    }

    public static synchronized boolean isTable(long L, int idx) {
        return at(L, idx).istable();
    }

    public static synchronized boolean isUserdata(long L, int idx) {
        return at(L, idx).isuserdata();
    }

    /** Userdata that carries a Java object. */
    public static synchronized boolean isObject(long L, int idx) {
        LuaValue v = at(L, idx);
        return v.isuserdata() && v.touserdata() != null;
    }

    public static synchronized boolean toBoolean(long L, int idx) {
        return at(L, idx).toboolean();
    }

    /** The number, or 0 when the value is not convertible. */
    public static synchronized double toNumber(long L, int idx) {
        LuaValue n = at(L, idx).tonumber();
        return n.isnil() ? 0 : n.todouble();
    }

    /** The string for strings and numbers, null otherwise. */
    public static synchronized String toString(long L, int idx) {
        LuaValue v = at(L, idx);
        return v.isstring() ? v.tojstring() : null;
    }

    // ---- Java objects ----

    /** Pushes a Java value: null, Boolean, Number, String, byte[], LuaValues, other objects as userdata. */
    public static synchronized void pushObjectValue(long L, Object o) {
        State s = state(L);
        if (o == null) {
            push(s, LuaValue.NIL);
        } else if (o instanceof Boolean b) {
            push(s, LuaValue.valueOf(b));
        } else if (o instanceof Number n) {
            push(s, LuaValue.valueOf(n.doubleValue()));
        } else if (o instanceof String str) {
            push(s, LuaValue.valueOf(str));
        } else if (o instanceof byte[] bytes) {
            push(s, LuaValue.valueOf(bytes));
        } else if (o instanceof app.plugin.loader.LuaValue v) {
            push(s, state(v.getState()).registry.rawget(v.ref));
        } else if (o instanceof LuaValue v) {
            push(s, v);
        } else {
            push(s, CoerceJavaToLua.coerce(o));
        }
    }

    /** nil, boolean, number (as Double), string, Java userdata; anything else as a new LuaValue. */
    public static synchronized Object toJavaObject(long L, int idx) {
        LuaValue v = at(L, idx);
        switch (v.type()) {
            case LuaValue.TNIL:
                return null;
            case LuaValue.TBOOLEAN:
                return v.toboolean();
            case LuaValue.TNUMBER:
                return v.todouble();
            case LuaValue.TSTRING:
                return v.tojstring();
            default:
                if (v.isuserdata() && v.touserdata() != null) {
                    return v.touserdata();
                }
                return new app.plugin.loader.LuaValue(L, idx);
        }
    }

    public static synchronized Object getObjectFromUserdata(long L, int idx) throws Exception {
        LuaValue v = at(L, idx);
        if (!v.isuserdata() || v.touserdata() == null) {
            throw new Exception("not a Java object but " + v.typename());
        }
        return v.touserdata();
    }

    public static synchronized app.plugin.loader.LuaValue getLuaObject(app.plugin.loader.LuaValue parent,
            String key) throws Exception {
        return new app.plugin.loader.LuaValue(parent, key);
    }

    /** Converts a Lua number to a proxy method's return type; other types get d unchanged. */
    public static synchronized Object convertLuaNumber(Double d, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return d.intValue();
        } else if (type == long.class || type == Long.class) {
            return d.longValue();
        } else if (type == short.class || type == Short.class) {
            return d.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return d.byteValue();
        } else if (type == float.class || type == Float.class) {
            return d.floatValue();
        } else if (type == char.class || type == Character.class) {
            return (char) d.intValue();
        }
        return d;
    }

    /** Keeps the handler reachable, as the native side would. */
    public static synchronized void addInvokeHandleRef(LuaInvocationHandler h) {
        handlers.add(h);
    }

    // ---- helpers ----

    private static State state(long L) {
        State s = states.get(L);
        if (s == null) {
            throw new IllegalStateException("no Lua state " + L);
        }
        return s;
    }

    private static LuaValue get(State s, int idx) {
        if (idx == REGISTRY) {
            return s.registry;
        }
        int i = idx > 0 ? idx - 1 : s.stack.size() + idx;
        return idx == 0 || i < 0 || i >= s.stack.size() ? LuaValue.NIL : s.stack.get(i);
    }

    private static LuaValue at(long L, int idx) {
        return get(state(L), idx);
    }

    private static void push(State s, LuaValue v) {
        s.stack.add(v == null ? LuaValue.NIL : v);
    }

    private static LuaValue message(String text) {
        return text == null ? LuaValue.NIL : LuaValue.valueOf(text);
    }
}
