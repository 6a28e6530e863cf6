/*
 * Robolectric tests that drive LuaViewManager.handleCommand with TabConfig commands and check the
 * floating window it builds. cmd fills one command, run sends it and returns the answer, and
 * buildWindow sends a fixed sequence that creates window "win" with a row, a tab layout holding
 * page1, a button, an edit box, a label, a checked box, a radio group and a spinner. The tests
 * then read values, collect and reload them, bind callbacks that the recording script logs, and
 * check window sizing and bounds handling.
 */
package app.lua.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.TestScript;
import app.keepalive.SystemUtils;

import com.main.widget.CustomStyleSpinner;
import com.mix.baseui.FlowRadioGroup;
import com.nx.nxprojit.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Scripted floating windows through LuaViewManager.handleCommand
@RunWith(RobolectricTestRunner.class)
public class LuaViewManagerTest {
    Context context;
    LuaViewManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SystemUtils.setContext(context);
        TestScript.start("");
        manager = new LuaViewManager();
    }

    /**
     * Every command gets WRAP_CONTENT width and height, so created widgets size to their content
     * unless a test changes them.
     */
    static TabConfig cmd(int action, String tabName, String content, String text) {
        TabConfig c = new TabConfig();
        c.actionType = action;
        c.tabName = tabName;
        c.content = content;
        c.textContent = text;
        c.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        c.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return c;
    }

    String run(TabConfig c) {
        return manager.handleCommand(c);
    }

    FloatWindow buildWindow() {
        // The command order matters: the window comes first, then containers, then widgets; the
        // edit box is placed in page1 by naming it as the parent.
        run(cmd(256, "win", null, null));
        run(cmd(257, "win", "row1", ""));
        run(cmd(258, null, "tabs", null));
        // Adding page1 to the tab layout answers "true"; the other commands' answers are not
        // checked here.
        assertEquals("true", run(cmd(259, "tabs", "page1", "Page 1")));
        run(cmd(260, "win", "btn", "Go"));
        run(cmd(261, "page1", "edit", "hello"));
        run(cmd(262, "win", "label", "Label"));
        TabConfig check = cmd(263, "win", "check", "Check");
        check.isChecked = true;
        run(check);
        TabConfig radio = cmd(264, "win", "radio", null);
        radio.tabNames = Arrays.asList("a", "b", "c");
        radio.tabIndex = 1;
        // The radio group gets three options with index 1 selected; the spinner below gets three
        // with index 2 selected.
        run(radio);
        TabConfig spinner = cmd(265, "win", "spin", null);
        spinner.tabNames = Arrays.asList("x", "y", "z");
        spinner.tabIndex = 2;
        run(spinner);
        // Returns the window the manager has made current, which is the one just built.
        return manager.tabs[manager.currentTabIndex];
    }

    String value(String name) {
        // Answers a widget's value as a string: the edit text, "true" or "false" for a box, and
        // the selected index for a radio group or spinner.
        return run(cmd(290, null, name, null));
    }

    @Test
    public void buildsChangesCollectsSavesAndLoadsAWindow() throws Exception {
        FloatWindow window = buildWindow();
        assertEquals("win", window.getCurrentTag());
        assertTrue(window.getView("row1") instanceof ViewGroup);
        assertEquals(1, window.tabLayouts.get(0).getViewPager().getAdapter().getCount());

        // The new label text is read back by a different command that returns the widget's text.
        run(cmd(277, null, "label", "Changed"));
        assertEquals("Changed", run(cmd(298, null, "label", null)));
        assertEquals("hello", value("edit"));
        assertEquals("true", value("check"));
        assertEquals("1", value("radio"));
        assertEquals("2", value("spin"));

        // The collected JSON keeps types: text as strings, the box as a boolean, and radio and
        // spinner indexes as ints.
        JSONObject collected = new JSONObject(run(cmd(304, null, null, null)));
        assertEquals("Go", collected.getString("btn"));
        assertEquals("hello", collected.getString("edit"));
        assertEquals("Changed", collected.getString("label"));
        assertTrue(collected.getBoolean("check"));
        assertEquals(1, collected.getInt("radio"));
        assertEquals(2, collected.getInt("spin"));

        TabConfig save = cmd(292, null, null, null);
        // The saved values are stored under the name "form", and the load below uses the same
        // name.
        save.source = "form";
        run(save);
        ((EditText) window.getView("edit")).setText("other");
        ((CheckBox) window.getView("check")).setChecked(false);
        ((RadioGroup) window.getView("radio")).check(2);
        ((CustomStyleSpinner) window.getView("spin")).setSelection(0);

        TabConfig load = cmd(291, null, null, null);
        load.source = "form";
        // Loading restores all four values saved before the widgets were changed.
        run(load);
        assertEquals("hello", value("edit"));
        assertEquals("true", value("check"));
        assertEquals("1", value("radio"));
        assertEquals("2", value("spin"));
    }

    @Test
    public void clickChangeAndKeyBindingsReachTheScript() throws Exception {
        FloatWindow window = buildWindow();

        // The function name comes from the text field; after binding, a click records the widget
        // name and a second argument.
        assertEquals("true", run(cmd(293, null, "btn", "clicked")));
        window.getView("btn").performClick();
        assertEquals("clicked,btn,2", TestScript.last());

        run(cmd(303, null, "check", "changed"));
        ((CheckBox) window.getView("check")).setChecked(false);
        // The listener fires on the change itself, with 1 as the second argument.
        assertEquals("changed,check,1", TestScript.last());

        run(cmd(303, null, "edit", "changed"));
        ((EditText) window.getView("edit")).setText("typed");
        assertEquals("changed,edit,1", TestScript.last());

        run(cmd(303, null, "radio", "changed"));
        ((RadioGroup) window.getView("radio")).check(0);
        assertEquals("changed,radio,1", TestScript.last());

        run(cmd(309, "win", null, "keyed"));
        window.container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key reaches the bound function with an empty second argument, recorded as
        // "keyed,,2".
        assertEquals("keyed,,2", TestScript.last());

        run(cmd(295, "win", null, "clicked"));
        // The window's next button reports the window name rather than a widget name.
        window.container.findViewById(R.id.next).performClick();
        assertEquals("clicked,win,0", TestScript.last());
    }

    @Test
    public void hiddenNamesStopShowingTablesAndJsonCommands() {
        FloatWindow window = buildWindow();
        TabConfig show = cmd(288, "win", null, null);
        show.tabIndex = 1;
        // The show command answers "true", yet the window has no windowManager and its container
        // is not attached to anything.
        assertEquals("true", run(show));
        assertNull("the window service has a hidden name", window.windowManager);
        assertNull(window.container.getParent());

        TabConfig table = cmd(310, "win", "table", null);
        table.tabNames = Arrays.asList("h1");
        table.tabTypes = Arrays.asList(Arrays.asList("v1"));
        // A table command throws StringIndexOutOfBoundsException both with headers and data and
        // without them.
        assertThrows(StringIndexOutOfBoundsException.class, () -> run(table));
        TabConfig bare = cmd(310, "win", "bare", null);
        assertThrows("a table without headers or data gets as far", StringIndexOutOfBoundsException.class,
                () -> run(bare));

        assertEquals("", manager.callSync("{\"a\":1}"));
    }

    @Test
    public void spinnerAndRadioIndexesStayInBounds() {
        FloatWindow window = buildWindow();
        TabConfig read = cmd(298, null, "spin", null);
        read.tabIndex = 0;
        assertEquals("x", run(read));
        read.tabIndex = 5;
        // Index 5 is past the three items, so the read answers an empty string instead of
        // throwing.
        assertEquals("", run(read));

        TabConfig write = cmd(277, null, "spin", "new");
        write.tabIndex = 5;
        // Writing at index 5 adds no item and leaves the selection on "z".
        run(write);
        CustomStyleSpinner spinner = (CustomStyleSpinner) window.getView("spin");
        assertNull(spinner.getItemAt(5));
        assertNull(spinner.getItemAt(-1));
        assertEquals("z", spinner.getSelectedText());

        // The selected index 7 is out of range for two options, so the group checks its first
        // button, whose id is 0.
        RadioGroup radio = manager.viewFactory.createRadioGroup(1, "r", Arrays.asList("a", "b"), 7, -2, -2, true);
        assertTrue(radio instanceof FlowRadioGroup);
        assertEquals(0, radio.getCheckedRadioButtonId());
        assertTrue(((RadioButton) radio.getChildAt(0)).isChecked());
    }

    @Test
    public void windowSizeFollowsTheScreenAndMinimumRules() {
        // The minimum is 200 dp in pixels: 200 at 160 dpi, or 600 at 480 dpi.
        int min = 200 * context.getResources().getDisplayMetrics().densityDpi / 160;
        FloatWindow small = new FloatWindow(context, "s", 10, -5);
        // A width of 10 and a negative height are both raised to the minimum.
        assertEquals(min, small.layoutParams.width);
        assertEquals(min, small.layoutParams.height);

        FloatWindow huge = new FloatWindow(context, "h", 100000, 100000);
        // A size larger than the screen becomes MATCH_PARENT for the width and WRAP_CONTENT for
        // the height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, huge.layoutParams.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, huge.layoutParams.height);

        FloatWindow fixed = new FloatWindow(context, "f", ViewGroup.LayoutParams.MATCH_PARENT, min + 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fixed.layoutParams.width);
        // MATCH_PARENT is kept as it is, and a height just above the minimum stays unchanged.
        assertEquals(min + 1, fixed.layoutParams.height);
        assertEquals("f", ((TextView) fixed.container.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void resetForgetsTheWindowNames() {
        buildWindow();
        manager.reset();
        // After reset the lookup of "win" comes back empty.
        assertEquals("", run(cmd(289, "win", null, null)));
    }

    @Test
    public void groupVisibilityAndEnabledStateFollowCommands() {
        FloatWindow window = buildWindow();
        TabConfig row = cmd(257, "win", "row2", "grp");
        // The row's text "grp" names a group that later commands can address.
        run(row);
        TabConfig hide = cmd(305, "win", "grp", null);
        hide.type = View.GONE;
        run(hide);
        // Setting the type to GONE on the group command hides the first group layout.
        assertEquals(View.GONE, window.groupLayouts.get(0).getVisibility());

        TabConfig disable = cmd(286, null, "edit", null);
        disable.enabled = false;
        run(disable);
        // Disabling the edit box also makes it unable to take focus.
        assertFalse(window.getView("edit").isFocusable());
    }
}
