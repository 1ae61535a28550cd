// Stand-in for the mediation library's static entry point: its interstitial, loaded blank without network.
package com.ironsource.mediationsdk;

public final class IronSource {
    private static volatile boolean interstitialReady;
    // How many loads were asked for.
    public static volatile int loadRequests;

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Ready at once here, while IronSource loads asynchronously.
     */
    public static void loadInterstitial() {
        loadRequests++;
        interstitialReady = true;
    }
}
