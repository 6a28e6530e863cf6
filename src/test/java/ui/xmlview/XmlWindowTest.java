package ui.xmlview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.TestScript;
import app.keepalive.SystemUtils;
import base.io.file.util.FileCopier;
import screen.capture.AppFileManager;

import com.mix.assist.UIMgr;
import com.nx.nxprojit.R;

import java.io.StringReader;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

// XML windows
@RunWith(RobolectricTestRunner.class)
public class XmlWindowTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SystemUtils.setContext(context);
        TestScript.start("");
    }

    static XmlViewNode node(String xml, int id) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.next();
        return new XmlViewNode(parser, id);
    }

    @Test
    public void windowPagesAndButtonsSendEventsToTheScript() throws Exception {
        XmlViewNode ui = node("<ui/>", 5);
        LogWindow window = new LogWindow(context, ui);
        assertEquals(View.VISIBLE, window.tabBar.getVisibility());

        PageContainer page = new PageContainer(context);
        page.addPage(new TextView(context));
        assertTrue(window.addPage("First", page));
        assertEquals(1, window.pager.getAdapter().getCount());
        assertEquals(1, page.container.getChildCount());

        window.findViewById(R.id.exit).performClick();
        assertEquals("event,5,102,0,0,0,{}", TestScript.last());
        window.findViewById(R.id.next).performClick();
        assertEquals("event,5,102,1,0,0,{}", TestScript.last());
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("event,5,108,0,0,0,{}", TestScript.last());

        ui.attributes.put("", "settings");
        window.saveResult();
        assertTrue(AppFileManager.getInstance().getCacheFile("settings").isFile());
        assertTrue("the hidden tag names leave nothing to collect",
                UIMgr.getInstance().loadUIConfig("settings").isEmpty());
    }

    @Test
    public void attributesFallBackToDefaults() throws Exception {
        XmlViewNode node = node("<edit size=\"30\" single=\"true\" name=\"x\"/>", 2);
        assertEquals("edit", node.getTagName());
        assertEquals("x", node.getAttr("name"));
        assertEquals(30, node.getIntAttr("size", 1));
        assertEquals(7, node.getIntAttr("name", 7));
        assertEquals(7, node.getIntAttr("missing", 7));
        assertTrue(node.getBoolAttr("single", false));
        assertTrue(node.getBoolAttr("missing", true));
    }

    @Test
    public void propertiesAndValuesGoByIndexAndName() throws Exception {
        XmlViewNode root = node("<ui/>", 1);
        XmlViewNode child = node("<text/>", 2);
        assertFalse("the hidden tag names take no child", root.addChild(child));
        child.setIndex(0);
        child.attributes.put("", "name1");
        TextView view = new TextView(context);
        child.view = view;

        child.setProperty("", 0, "name1", "#FF112233");
        assertEquals(0xFF112233, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(Integer.toHexString(view.getCurrentTextColor()), child.getProperty("", 0, "name1"));
        assertNull(child.getProperty("", 1, "name1"));
        assertNull(root.collectValues());

        root.setValue(0, "text", "bob");
        root.setValue(-1, "text", "ignored");
        root.uiConfig = root.dataValues;
        assertEquals("bob", root.getConfigValue(0, "text"));
        assertNull(root.getConfigValue(1, "text"));
        assertNull(root.getConfigValue(0, ""));
    }

    @Test
    public void savedConfigIsReadBack() throws Exception {
        FileCopier.writeString(AppFileManager.getInstance().getCacheFile("form"), "{\"0\":{\"text\":\"bob\"}}");
        Map<String, Map<String, String>> config = UIMgr.getInstance().loadUIConfig("form");
        assertEquals("bob", config.get("0").get("text"));
        assertTrue(UIMgr.getInstance().loadUIConfig("never-saved").isEmpty());
    }
}
