/*
 * Robolectric tests for LogAdapter covering adding entries, the size cap, text and tag filters
 * with change notifications, and clear. The helper text reads an entry's text through getItem, so
 * positions refer to the filtered list.
 */
package app.hud.overlay.debug.monitor.stats.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.widget.ListView;

import app.hud.overlay.debug.monitor.stats.Stats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The log list; Stats.toString
@RunWith(RobolectricTestRunner.class)
public class LogAdapterTest {
    LogAdapter adapter;

    @Before
    public void setUp() {
        adapter = new LogAdapter(RuntimeEnvironment.getApplication());
    }

    String text(int position) {
        return ((LogEntry) adapter.getItem(position)).text;
    }

    @Test
    public void entriesAreListedAndRowsNeedTheHiddenInflaterName() {
        adapter.addEntry(1, "boot");
        adapter.addEntry(5, "Error: disk");
        assertEquals(2, adapter.getCount());
        assertEquals("Error: disk", text(1));
        // The color for tag 5 is compared against a fixed int value.
        assertEquals(-4640223, adapter.colorFor(((LogEntry) adapter.getItem(1)).tag));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Building a row view is expected to throw a NullPointerException in this environment.
        assertThrows(NullPointerException.class, () -> adapter.getView(0, null, list));
    }

    @Test
    public void oldestEntriesDropPastTheCap() {
        for (int i = 0; i < 150; i++) {
            adapter.addEntry(2, "entry " + i);
        }
        // the list keeps 100 entries plus the newest one
        assertEquals(101, adapter.getCount());
        // Of 150 entries, 101 remain, so entries 0 to 48 were dropped and entry 49 is now the
        // oldest.
        assertEquals("entry 49", text(0));
        assertEquals("entry 149", text(100));
    }

    @Test
    public void filtersNarrowTheListAndClearResetsIt() {
        adapter.addEntry(3, "Starting engine");
        adapter.addEntry(4, "engine WARN low memory");
        adapter.addEntry(2, "done");

        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Matching ignores case: "warn" matches "engine WARN low memory", and the observer hears
        // exactly one change.
        adapter.setTextFilter("warn");
        assertEquals("the shown list hears of the new filter", 1, changes[0]);
        assertEquals(1, adapter.getCount());
        assertEquals("engine WARN low memory", text(0));

        adapter.setTextFilter("ENGINE");
        // "ENGINE" matches "Starting engine" and "engine WARN low memory", but not "done".
        assertEquals(2, adapter.getCount());
        adapter.addEntry(1, "other");
        // "other" does not contain "engine", so it is stored but not shown.
        assertEquals("a new entry shows only when it matches", 2, adapter.getCount());

        adapter.setTagFilter("x");
        assertTrue("the hidden level tags match no tag filter", adapter.isEmpty());
        // By this point the observer has counted four changes in all.
        assertEquals(4, changes[0]);

        adapter.clear();
        adapter.addEntry(1, "fresh");
        // The tag filter "x" would hide "fresh", so clear must also reset the filters as well as
        // the entries.
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void statsFormatIsHidden() {
        Stats stats = new Stats();
        stats.minimum = 1;
        stats.maximum = 9;
        assertEquals("", stats.toString());
    }
}
