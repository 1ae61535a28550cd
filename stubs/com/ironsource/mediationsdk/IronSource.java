// Stand-in for the mediation library's static entry point: its interstitial, loaded blank without network.
package com.ironsource.mediationsdk;

public final class IronSource {
    private static volatile boolean interstitialReady;

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        interstitialReady = true;
    }
}
