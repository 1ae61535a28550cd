package app.screens;

import android.view.View;
import android.widget.AdapterView;

import com.game.core.GameBean;

/**
 * Stores a spinner's choice: tag 0 the current camera's flash index, 1 its focus index, 2 the
 * preview size (sizeIndex), 3 the camera (cameraIndex), after which flash, focus and size are
 * filled again for the new camera.
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final SettingsSpinners spinners;
    public final int tag;

    public SelectionListener(SettingsSpinners spinners, int tag) {
        this.spinners = spinners;
        this.tag = tag;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        GameBean gameBean = spinners.gameBean;
        switch (tag) {
            case 0:
                gameBean.configStore.current().flashIndex = position;
                break;
            case 1:
                gameBean.configStore.current().focusIndex = position;
                break;
            case 2:
                gameBean.sizeIndex = position;
                break;
            case 3:
                // Spinners also report a selection when they are filled. This check keeps
                // reselecting the same camera from resetting its size.
                if (position != gameBean.cameraIndex) {
                    gameBean.cameraIndex = position;
                    // a size index of the last camera means nothing for this one
                    gameBean.sizeIndex = 0;
                    // cameraIndex and sizeIndex are set first, so the three spinners are refilled
                    // for the new camera with its first size.
                    spinners.setupFlash();
                    spinners.setupFocus();
                    spinners.setupSize();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
