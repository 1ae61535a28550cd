package app.screens;

import android.view.View;
import android.view.WindowInsets;

import com.game.wifiwebcam.MainActivity;

import java.util.Timer;

public final class ClickListener implements View.OnApplyWindowInsetsListener {


	public final MainActivity activity;
	// One Timer thread for all the hide requests.
	public final Timer timer = new Timer();

	public ClickListener(MainActivity activity) {
		this.activity = activity;
	}


	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

		// isVisible and WindowInsets.Type need API 30. Each call asks the listener's Timer to hide
		// the bars after 3000 ms.
		boolean visible = insets.isVisible(WindowInsets.Type.statusBars()) ||
			insets.isVisible(WindowInsets.Type.navigationBars());

		if (visible) {
			// バーの非表示タスク予約
			timer.schedule(new HideBarsTask(
				activity), 3000L);
		}
		return insets;
	}

}
