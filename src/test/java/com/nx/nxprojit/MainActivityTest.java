package com.nx.nxprojit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.keepalive.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The start. Run alone it is the README's start command: it prints what the user is shown.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsContextAndEndsWithTheFailedCheck() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.getApplicationContext(), SystemUtils.getContext());

        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the start closes when the check fails", activity.isFinishing());
        String shown = ShadowToast.getTextOfLatestToast();
        System.out.println("Shown to the user: " + shown);
        assertEquals(activity.getString(R.string.start_check_failed), shown);
    }
}
