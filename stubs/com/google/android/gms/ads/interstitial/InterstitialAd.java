// Stand-in for the public ads library's InterstitialAd: a blank ad, loaded without network, that closes as soon as it shows.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static LoadAdError nextLoadError;

    private FullScreenContentCallback callback;

    // The next load fails with this error instead of loading a blank ad (for tests).
    public static synchronized void failNextLoad(LoadAdError error) {
        nextLoadError = error;
    }

    // The outcome is posted to the main looper, as a real load answers later.
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        LoadAdError error;
        synchronized (InterstitialAd.class) {
            error = nextLoadError;
            nextLoadError = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // All three fire at once here; a real ad is dismissed only when the user closes it.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
