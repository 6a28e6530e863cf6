/*
 * Robolectric tests for AdManager's licence check, its ad loading after cancel2 and the
 * DiskImageCache round trip. setUp clears the AdManager singleton and installs the app context in
 * SystemUtils, so each test starts with a new manager. The tests check how checkAd answers with
 * and without stored results.
 */
package app.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.keepalive.DiskImageCache;
import app.keepalive.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The licence check; the ad
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    Context context;
    AdManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SystemUtils.setContext(context);
        // Clearing the static instance makes getInstance build a new manager for this test;
        // tearDown clears it again.
        AdManager.instance = null;
        manager = AdManager.getInstance(context);
    }

    @After
    public void tearDown() {
        AdManager.instance = null;
    }

    @Test
    public void withoutACachedResultTheCheckStopsAtTheHiddenServerAddress() {
        // Precondition: no check result is cached, so checkAd has to reach for its server address
        // and throws instead.
        assertFalse(SystemUtils.hasCachedCheck(context));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> manager.checkAd(false, null, false));
        assertTrue(e.getMessage(), e.getMessage().contains("URL"));
    }

    @Test
    public void onlyACompletedCheckAnswersFirstNotAStoredPreference() {
        // A "passed" flag in the licence_check preferences does not make checkAd answer; it still
        // throws.
        context.getSharedPreferences("licence_check", Context.MODE_PRIVATE)
                .edit().putBoolean("passed", true).commit();
        assertThrows(IllegalArgumentException.class, () -> manager.checkAd(false, null, false));

        // Once the manager's own completion flag is set, checkAd answers from checkPassed without
        // contacting anything.
        manager.checkCompleted = true;
        manager.checkPassed = false;
        assertFalse(manager.checkAd(false, null, false));
    }

    @Test
    public void cancelledManagerFailsTheAdAtOnce() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        // After cancel2, loadAd reports failure through the listener; the latch waits up to 10
        // seconds in case the callback arrives on another thread.
        manager.cancel2();
        manager.loadAd(new AdManager.AdListener() {
            public void onAdLoaded(Bitmap bitmap, String img, String type, String link) {
            }

            public void onAdFailed() {
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertThrows("the download service has a hidden name", NullPointerException.class,
                () -> manager.startDownload("http://localhost/app.apk", "app", "update"));
    }

    @Test
    public void cachedAdComesBackAsSaved() {
        // Saves a 4 by 3 bitmap with metadata that includes a null value, then checks that both
        // come back equal and that removeEntry deletes both.
        DiskImageCache cache = new DiskImageCache(context);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Map<String, String> metadata = new HashMap<>();
        metadata.put("title", "Sale");
        metadata.put("link", null);
        assertTrue(cache.saveEntry("ad", bitmap, metadata));

        Bitmap loaded = cache.loadBitmap("ad");
        assertEquals(4, loaded.getWidth());
        assertEquals(3, loaded.getHeight());
        assertEquals(metadata, cache.loadMetadata("ad"));

        cache.removeEntry("ad");
        assertNull(cache.loadBitmap("ad"));
        assertNull(cache.loadMetadata("ad"));
    }
}
