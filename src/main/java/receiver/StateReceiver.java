package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.window.WebcamService;

/**
 * Kind 2 is the webcam service's: a configuration change sends it message 4 (fit the preview to
 * the new orientation). Its other action, battery changed, asks for nothing.
 */
public final class StateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public StateReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any kind other than 2 ignores every broadcast.
        switch (kind) {
            case 2:
                // For kind 2, owner must be a WebcamService or the cast throws. Every other action
                // is ignored.
                if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                    ((WebcamService) owner).handler.sendEmptyMessage(4);
                }
                break;
        }
    }
}
