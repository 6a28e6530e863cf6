/*
 * Robolectric tests for ViewFactory.JsBridge, the object a web page uses to call into the script
 * and the work folder. setUp starts the recording script, parses a bare web element into an
 * XmlViewNode with id 9 and ties the bridge to an X5WebView tagged "page". The tests check the
 * strings the script records, path limits on file access and the toast.
 */
package app.lua.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Xml;
import android.webkit.WebSettings;

import app.TestScript;
import app.hud.overlay.ToastManager;
import app.keepalive.SystemUtils;
import screen.capture.AppFileManager;

import com.mix.baseui.X5WebView;

import java.io.File;
import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import ui.xmlview.LogWindow;
import ui.xmlview.XmlViewNode;

// The web page bridge
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    Context context;
    XmlViewNode node;
    ViewFactory.JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SystemUtils.setContext(context);
        TestScript.start("");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<web/>"));
        parser.next();
        node = new XmlViewNode(parser, 9);
        X5WebView webView = new X5WebView(context);
        webView.setTag("page");
        bridge = new ViewFactory.JsBridge(node, webView, context);
    }

    @Test
    public void pageCallsReachTheScript() throws Exception {
        // callLua calls the named Lua function with the web view's tag and a second argument,
        // which the recorder stores as "clicked,page,2".
        assertTrue(bridge.callLua("clicked"));
        assertEquals("clicked,page,2", TestScript.last());

        node.attributes.put("", "sid");
        assertTrue(bridge.sendToLua("hello"));
        assertEquals("event,9,107,-1,0,0,{\"\":\"hello\"}", TestScript.last());

        // confirm answers false until the node has a root and a window view.
        assertFalse("no window to confirm yet", bridge.confirm());
        node.setRoot(node);
        node.view = new LogWindow(context, node);
        assertTrue(bridge.confirm());
        assertEquals("event,9,102,1,0,0,{}", TestScript.last());
        assertEquals("com.nx.nxprojit", bridge.getPackageName());
    }

    @Test
    public void filesStayInsideTheWorkFolder() {
        X5WebView page = ViewFactory.createWebView(context, 1, "page", -1, -1, "index.html", node);
        // The created page never allows mixed content, so a secure page cannot load plain-HTTP
        // scripts.
        assertEquals("a secure page loads no plain-HTTP script that could reach the bridge",
                WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        File work = AppFileManager.getInstance().getWorkDir();
        assertEquals(work.getAbsolutePath(), bridge.getWorkPath());
        // A relative path is resolved inside the work folder, and missing subfolders such as notes
        // are created.
        assertTrue(bridge.writeStringToFile("notes/a.txt", "text"));
        assertEquals("text", bridge.readStringFromFile("notes/a.txt"));
        // An absolute path that points inside the work folder is accepted as well.
        assertEquals("text", bridge.readStringFromFile(new File(work, "notes/a.txt").getPath()));

        // A path that climbs out with ".." is refused, and no file is created beside the work
        // folder.
        assertFalse(bridge.writeStringToFile("../outside.txt", "x"));
        assertFalse(new File(work.getParentFile(), "outside.txt").exists());
        // An absolute path outside the work folder reads as null.
        assertNull(bridge.readStringFromFile("/etc/hostname"));
    }

    @Test
    public void toastShowsAndHides() {
        bridge.toast("hey", 0);
        ToastManager toast = ToastManager.getInstance(context);
        // While shown, the toast's text view is attached to a parent; hidetoast detaches it.
        assertNotNull(toast.textView.getParent());
        assertEquals("hey", toast.textView.getText().toString());
        bridge.hidetoast();
        assertNull(toast.textView.getParent());
    }
}
