/*
 * Relays a dialog button press to the current game scene as a key code chosen by the kind fixed at
 * construction. Kind 0 first copies the nickname field's text into game.deviceModel.
 */
package app.screens;

import android.content.DialogInterface;

import com.game.wifiwebcam.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {


	public final MainActivity activity;
	public final int kind;

	public DialogClickListener(MainActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}


	// クリック時の処理（生成時に指定された種類で分岐）
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Branches on the kind given at construction, not on the button index passed in.
		switch (kind) {
			// Kinds other than 0, 1 and 2 fall through the switch with no effect.
			case 0:
				// Copied before onKey(12) so the scene sees the new value when it handles the key.
				activity.game.deviceModel = activity.
					nicknameEdit.getText().toString();
				activity.game.currentScene().onKey(
					12);
				break;

			case 1:
				activity.game.currentScene().onKey(
					12);
				break;

			case 2:
				activity.game.currentScene().onKey(
					14);
				break;
		}
	}

}
