package app.update.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nx.nxprojit.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The update dialog
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    UpdateDialog dialog;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        dialog = new UpdateDialog(context);
        dialog.setListener(new UpdateListener() {
            public void onConfirm() { heard.add("confirm"); }
            public void onCancel() { heard.add("cancel"); }
        });
    }

    String text(int id) {
        return ((TextView) dialog.dialogView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsAndConfirmStartsTheProgress() {
        dialog.setTitle("New version").setVersion("2.0").setContent("Fixes");
        assertEquals("New version", text(R.id.tvTitle));
        assertEquals("2.0", text(R.id.tvVersion));
        assertEquals("Fixes", text(R.id.tvUpdateContent));

        dialog.show();
        assertNull("the window service has a hidden name", dialog.windowManager);
        assertFalse(UpdateDialog.isShowing(dialog));

        dialog.confirmButton.performClick();
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        assertEquals(View.GONE, dialog.buttonLayout.getVisibility());
        assertEquals(List.of("confirm"), heard);

        dialog.setProgress(40);
        assertEquals(40, dialog.progressBar.getProgress());
        assertEquals("40", text(R.id.tvProgress));
    }

    @Test
    public void forceUpdateHidesCancelAndCancelReachesTheListener() {
        dialog.setForceUpdate(true);
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        dialog.setForceUpdate(false);
        assertEquals(View.VISIBLE, dialog.cancelButton.getVisibility());

        dialog.cancelButton.performClick();
        assertEquals(List.of("cancel"), heard);
    }

    @Test
    public void countDownShowsSecondsAndConfirmsAShownDialogAtTheEnd() {
        dialog.startCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("15", dialog.confirmButton.getText().toString());

        dialog.showing = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of("confirm"), heard);

        dialog.dismissPermanently();
        assertFalse(UpdateDialog.isShowing(dialog));
        assertEquals(true, dialog.isDismissed());
    }
}
