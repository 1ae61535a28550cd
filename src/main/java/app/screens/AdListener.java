/*
 * Receives the outcome of loading an AdMob interstitial for a MainActivity. On success it stores
 * the ad in activity.interstitialAd and attaches an AdCallback that clears that field later. On
 * failure it clears the field and asks IronSource for its own interstitial.
 */
package app.screens;

import com.game.wifiwebcam.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;

public final class AdListener extends InterstitialAdLoadCallback {


	public final MainActivity activity;

	public AdListener(MainActivity activity) {
		this.activity = activity;
	}


	// 広告読み込み失敗
	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {

		// An IronSource load is requested only when none is already ready, so repeated AdMob
		// failures do not queue extra loads.
		if (!IronSource.isInterstitialReady()) {
			// IronSourceのインタースティシャルを読み込む
			IronSource.loadInterstitial();
		}
		activity.interstitialAd = null;
	}

	// 広告読み込み成功
	@Override
	public void onAdLoaded(InterstitialAd interstitialAd) {
		activity.interstitialAd = interstitialAd;
		// The callback is given this listener so its handlers reach the same activity.
		interstitialAd.setFullScreenContentCallback(
			new AdCallback(AdListener.this));
	}

}
