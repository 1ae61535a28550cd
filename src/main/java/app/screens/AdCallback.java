/*
 * Reacts to an interstitial's full-screen lifecycle for the activity reached through its
 * AdListener. Dismissal or a failure to show drops the activity's interstitialAd reference, and
 * dismissal alone also posts message 4 to the activity's handler.
 */
package app.screens;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdCallback extends FullScreenContentCallback {


	public final AdListener loader;

	public AdCallback(AdListener loader) {
		this.loader = loader;
	}


	@Override
	public void onAdClicked() {
	}

	// 広告クローズ時の処理
	@Override
	public void onAdDismissedFullScreenContent() {
		loader.activity.interstitialAd = null;
		// Sent only after dismissal; a failure to show clears the field but posts nothing.
		loader.activity.handler.sendEmptyMessage(4);
	}

	// 広告表示失敗
	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		loader.activity.interstitialAd = null;
	}

	@Override
	public void onAdImpression() {
	}

	// 広告表示成功
	@Override
	public void onAdShowedFullScreenContent() {
	}

}
