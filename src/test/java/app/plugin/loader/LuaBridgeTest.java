/*
 * Robolectric tests for LuaValue.toProxy, which makes a Lua table act as a Java interface, for
 * mail results reaching such a proxy, and for values passed between Java and Lua. setUp runs
 * AsyncTask work inline, so a mail send has finished and called its listener before the asserts
 * run. It then defines the Lua tables the tests turn into proxies. proxy fetches a global table by
 * name through the Lua table function and wraps it as the requested interface.
 */
package app.plugin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.advert.CancellableStream;
import app.advert.ThrowingPredicate;

import com.mix.baseui.SlidingTabLayout;
import com.nx.assist.lua.IOnMailResult;
import com.nx.assist.lua.LuaEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Lua values and Lua tables as Java interfaces; mail results
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {

    @Before
    public void setUp() throws Exception {
        // Without an inline executor, the mail callbacks would run later and the asserts would
        // read nothing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LuaEngine.run(""
                + "listener = { onFailed = function(message) failed = message end,\n"
                + "             onSuccess = function() succeeded = true end }\n"
                + "function getFailed() return failed end\n"
                + "function table(name) return _G[name] end\n"
                + "colors = { getIndicatorColor = function(position) return 255 * (position + 1) end }\n"
                + "strict = { test = function(value) error('no ' .. value) end,\n"
                + "           getIndicatorColor = function(position) error('no color') end }\n"
                + "empty = {}\n"
                + "function grow(builder) builder:append('!') return builder:length() end\n"
                + "function boom() error('bad thing') end\n");
    }

    Object proxy(String table, Class<?> type) throws Exception {
        // The Lua function returns _G[name], so any global table can be fetched and wrapped.
        return ((LuaValue) LuaEngine.call("table", table)).toProxy(type);
    }

    @Test
    public void scriptTableHearsTheMailResult() throws Exception {
        IOnMailResult result = (IOnMailResult) proxy("listener", IOnMailResult.class);
        MailSender.getInstance().sendMail("me@example.org", "pw", "you@example.org", "localhost", true,
                "subject", "<b>body</b>", result);
        // The table's onFailed stored its message in the Lua global failed, which is read back
        // here.
        String failed = (String) LuaEngine.call("getFailed");
        assertTrue("the hidden content type stops the sending: " + failed,
                failed.startsWith("javax.mail.internet.ParseException"));
        assertNull("a send leaves the process-wide properties alone",
                System.getProperties().get(MailSender.PROPERTY_HOST_KEY));
    }

    @Test
    public void attachmentsGoAlongAndTheFailureReachesTheListener() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        java.nio.file.Files.write(file.toPath(), "hi".getBytes());
        final List<String> heard = new ArrayList<>();
        IOnMailResult result = new IOnMailResult() {
            public void onSuccess() { heard.add("ok"); }
            public void onFailed(String error) { heard.add(error); }
        };
        MailSender.getInstance().sendMailWithAttachments("me@example.org", "pw", "you@example.org", "localhost",
                false, "s", "b", Arrays.asList(file.getPath()), result);
        MailSender.getInstance().sendMailWithAttachment("me@example.org", "pw", "you@example.org", "localhost",
                false, "s", "b", file.getPath(), result);
        // The list-of-files send and the single-file send each call the listener exactly once.
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).contains("ParseException"));
    }

    @Test
    public void missingFunctionsAnswerNullOrFalse() throws Exception {
        CancellableStream stream = (CancellableStream) proxy("empty", CancellableStream.class);
        // Missing functions act as defaults: null for an object, nothing for void, false for
        // boolean and 0 for int.
        assertNull(stream.openStream());
        stream.cancel();
        ThrowingPredicate predicate = (ThrowingPredicate) proxy("empty", ThrowingPredicate.class);
        assertFalse(predicate.test("x"));
        assertEquals(0, ((SlidingTabLayout.TabColorizer) proxy("empty", SlidingTabLayout.TabColorizer.class))
                .getIndicatorColor(1));
    }

    @Test
    public void numbersTakeTheReturnTypeAndLuaErrorsBecomeExceptions() throws Exception {
        SlidingTabLayout.TabColorizer colors = (SlidingTabLayout.TabColorizer) proxy("colors",
                SlidingTabLayout.TabColorizer.class);
        // The Lua number 255 * (1 + 1) = 510 is converted to the int that getIndicatorColor
        // returns.
        assertEquals(510, colors.getIndicatorColor(1));

        ThrowingPredicate strict = (ThrowingPredicate) proxy("strict", ThrowingPredicate.class);
        // A Lua error inside a proxied method answers false or 0 instead of reaching the caller.
        assertFalse("an error inside a proxied method answers false", strict.test("way"));
        assertEquals("and zero for a number", 0, ((SlidingTabLayout.TabColorizer) proxy("strict",
                SlidingTabLayout.TabColorizer.class)).getIndicatorColor(1));

        // A direct LuaEngine.call lets the error through as an exception whose message carries the
        // Lua text.
        Exception error = assertThrows(Exception.class, () -> LuaEngine.call("boom"));
        assertTrue(error.getMessage(), error.getMessage().contains("bad thing"));
    }

    @Test
    public void valuesCrossBothWays() throws Exception {
        StringBuilder builder = new StringBuilder("ab");
        // Lua calls the builder's Java methods with colon syntax; "ab" plus "!" has length 3,
        // which comes back as the Double 3.0.
        assertEquals(3.0, LuaEngine.call("grow", builder));
        assertEquals("ab!", builder.toString());

        LuaValue listener = (LuaValue) LuaEngine.call("table", "listener");
        assertTrue(listener.isTable());
        assertTrue(listener.getField("onFailed").isFunction());
        // A field the table lacks reads as nil, not null.
        assertTrue(listener.getField("missing").isNil());
    }
}
