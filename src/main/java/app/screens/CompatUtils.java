/*
 * Stateless static helpers, each forwarding one call or field write to an Android API for audio,
 * notification actions, window cutout layout or job scheduling; only getMinVolume returns a value.
 */
package app.screens;

import android.app.Notification;
import android.app.job.JobInfo;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.view.WindowManager;

// 新しいAPIレベルのメソッド呼び出しをまとめたクラス
public abstract class CompatUtils {

	public static int getMinVolume(AudioManager audioManager) {
		// Reads the minimum for the music stream only.
		return audioManager.getStreamMinVolume(
			AudioManager.STREAM_MUSIC);
	}

	public static void setSemanticActionCompat(
		Notification.Action.Builder builder, int semanticAction) {
		builder.setSemanticAction(semanticAction);
	}

	public static void setCutoutMode(WindowManager.LayoutParams params, int kind) {
		// Writes the mode as given, with no check that it is one of the defined cutout constants.
		params.layoutInDisplayCutoutMode = kind;
	}

	public static void enableCutoutShortEdges(WindowManager.LayoutParams layoutParams) {
		// Short-edges mode lets the window draw into the cutout area along the screen's short
		// edges.
		layoutParams.layoutInDisplayCutoutMode =
			WindowManager.LayoutParams.
			LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	}

	public static void setImportantWhileForeground(JobInfo.Builder builder) {
		// Flags the job as important while the app is in the foreground.
		builder.setImportantWhileForeground(true);
	}

	public static void setRequiredNetwork(
		JobInfo.Builder builder, NetworkRequest networkRequest) {
		// The job then runs only when a network matching the request is available.
		builder.setRequiredNetwork(networkRequest);
	}
}
