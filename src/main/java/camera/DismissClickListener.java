package camera;

import android.view.View;

import com.game.window.WebcamService;

/**
 * The player dialog's home button: closes the service's dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final WebcamService service;

    public DismissClickListener(WebcamService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing a dialog that is already dismissed does nothing.
        service.dialog.dismiss();
    }
}
