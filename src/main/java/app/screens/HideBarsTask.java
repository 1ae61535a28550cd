/*
 * Runs on a Timer thread, does no UI work itself and only posts message 19 to the activity's
 * handler.
 */
package app.screens;

import com.game.wifiwebcam.MainActivity;

import java.util.TimerTask;

// ステータスバーの非表示タスク
public final class HideBarsTask extends TimerTask {


	public final MainActivity activity;

	public HideBarsTask(MainActivity activity) {
		this.activity = activity;
	}


	// ステータスバーの非表示
	@Override
	public void run() {
		activity.handler.sendEmptyMessage(19);
	}
}
