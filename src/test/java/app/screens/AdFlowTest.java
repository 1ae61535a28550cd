/*
 * Checks MainActivity's interstitial ad cycle under Robolectric. Handling message 5 uses up the
 * loaded ad, queues message 4 and leads to a fresh load. A failed load asks IronSource for an
 * interstitial once, and not again while one is ready.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.wifiwebcam.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    @Test
    public void adLoadsShowsOnMainMenuAndClosingSendsMessageFour() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the load callbacks posted during setup, so the first ad
        // exists before the check.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd first = activity.interstitialAd;
        assertNotNull(first);

        // Right after message 5 the field is null and message 4 is already waiting on the handler.
        activity.handleMessage(activity.handler.obtainMessage(5));
        assertNull(activity.interstitialAd);
        assertTrue(activity.handler.hasMessages(4));

        // The next idle completes the reload, which must give a new ad object rather than the one
        // just shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.interstitialAd);
        assertNotSame(first, activity.interstitialAd);
    }

    @Test
    public void failedLoadFallsBackToIronSourceUnlessReady() {
        // loadRequests is a static counter shared across tests, so the checks are made relative to
        // its value here.
        int before = IronSource.loadRequests;
        InterstitialAd.failNextLoad(new LoadAdError(3, "no fill", "test"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.interstitialAd);
        assertTrue(IronSource.isInterstitialReady());
        assertEquals(before + 1, IronSource.loadRequests);

        // IronSource now reports ready, so a second failed load must leave the counter at before +
        // 1.
        InterstitialAd.failNextLoad(new LoadAdError(3, "no fill", "test"));
        activity.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, IronSource.loadRequests);
    }
}
