/*
 * Whenever a system UI visibility change leaves the navigation bar showing, schedules a
 * HideBarsTask on its own Timer for 3000 ms later; each such change adds another task and none is
 * cancelled.
 */
package app.screens;

import android.view.View;

import com.game.wifiwebcam.MainActivity;

import java.util.Timer;

public final class VisibilityListener implements
	View.OnSystemUiVisibilityChangeListener {


	public final MainActivity activity;
	// One Timer thread for all the hide requests.
	public final Timer timer = new Timer();

	public VisibilityListener(MainActivity activity) {
		this.activity = activity;
	}


	// UIのステータス変更登録
	@Override
	public void onSystemUiVisibilityChange(int visibility) {

		// Only the hide-navigation flag is tested; status bar state alone does not trigger hiding.
		if ((visibility &
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			// バーの非表示タスク予約
			timer.schedule(new HideBarsTask(
				activity), 3000L);
		}
	}

}
