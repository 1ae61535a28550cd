/*
 * Fills and positions four spinners from the camera settings in gameBean.configStore: flash, focus
 * and preview size come from the current CameraConfig, and the camera list comes from every
 * CameraConfig in the store. Each spinner is placed by applyBounds, filled through a
 * TextSpinnerAdapter, set to its saved index and given a SelectionListener whose tag tells the
 * spinners apart: 0 flash, 1 focus, 2 size, 3 camera. The constructor sets scale before any setup
 * call because applyBounds reads it.
 */
package app.screens;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import app.resources.UiResources;
import app.task.BoundStatement;
import camera.CameraConfig;
import com.game.core.GameBean;
import game.scene.LayoutConfig;

import java.util.List;
import java.util.Vector;

public final class SettingsSpinners {

    public final Spinner sizeSpinner;
    public final Spinner cameraSpinner;
    public final Spinner flashSpinner;
    public final Spinner focusSpinner;
    public final GameBean gameBean;
    /**
     * Screen scale taken from gameBean.screenInfo; its scaleX and scaleY turn the design-unit
     * bounds in UiResources into pixels.
     */
    public final LayoutConfig scale;

    public SettingsSpinners(Spinner sizeSpinner, Spinner cameraSpinner, Spinner flashSpinner,
                            Spinner focusSpinner, GameBean gameBean) {
        this.sizeSpinner = sizeSpinner;
        this.cameraSpinner = cameraSpinner;
        this.flashSpinner = flashSpinner;
        this.focusSpinner = focusSpinner;
        this.gameBean = gameBean;
        this.scale = gameBean.screenInfo;

        setupFlash();
        setupFocus();
        setupSize();
        applyBounds(cameraSpinner, UiResources.cameraSpinnerBounds);
        BoundStatement configStore = gameBean.configStore;
        // The store is read as a Vector of CameraConfig objects, and names follow its order, so a
        // spinner position is the camera's index in that Vector.
        int count = ((Vector) configStore.store).size();
        String[] cameraNames = new String[count];
        for (int i = 0; i < count; i++) {
            cameraNames[i] = ((CameraConfig) ((Vector) configStore.store).get(i)).name;
        }
        TextSpinnerAdapter cameraAdapter = new TextSpinnerAdapter(cameraSpinner.getContext(), cameraNames);
        cameraSpinner.setAdapter(cameraAdapter);
        // cameraIndex is the saved camera index. It has to be less than the number of cameras.
        cameraSpinner.setSelection(gameBean.cameraIndex);
        cameraSpinner.setVisibility(View.VISIBLE);
        cameraSpinner.setClickable(true);
        cameraSpinner.setOnItemSelectedListener(new SelectionListener(this, 3));
    }

    public final void setupFlash() {
        int[] flashBounds = UiResources.flashSpinnerBounds;
        applyBounds(flashSpinner, flashBounds);
        GameBean gameBean = this.gameBean;
        BoundStatement userSettings = gameBean.configStore;
        CameraConfig currentCamera = userSettings.current();
        List flashModes = currentCamera.flashModes;

        String[] flashStrings;
        // With no flash mode list the spinner still gets one placeholder entry, "x", and is then
        // left unclickable below.
        if (flashModes == null) {
            flashStrings = new String[]{"x"};
        } else {
            int size = flashModes.size();
            flashStrings = new String[size];

            for (int i = 0; i < size; i++) {
                flashStrings[i] = (String) flashModes.get(i);
            }
        }

        Spinner spinner = this.flashSpinner;
        TextSpinnerAdapter adapter = new TextSpinnerAdapter(spinner.getContext(), flashStrings);
        spinner.setAdapter(adapter);

        BoundStatement settings = gameBean.configStore;
        CameraConfig currentCamera2 = settings.current();
        int index;
        // The list is checked again through a fresh current() call; index -1 stands for no flash
        // modes and picks between the disabled and the selectable spinner.
        if (currentCamera2.flashModes == null) {
            index = -1;
        } else {
            index = currentCamera2.flashIndex;
        }

        spinner.setVisibility(View.VISIBLE);

        // In the -1 case this call sets no selection and attaches no listener.
        if (index == -1) {
            spinner.setClickable(false);
        } else {
            spinner.setSelection(index);
            spinner.setClickable(true);

            SelectionListener listener = new SelectionListener(this, 0);
            spinner.setOnItemSelectedListener(listener);
        }
    }

    /**
     * Same steps as setupFlash, over focusModes and focusIndex with listener tag 1; a null list
     * again gives the single "x" entry and an unclickable spinner.
     */
    public final void setupFocus() {
        int[] focusBounds = UiResources.focusSpinnerBounds;
        applyBounds(focusSpinner, focusBounds);
        GameBean gameBean = this.gameBean;
        BoundStatement userSettings = gameBean.configStore;
        CameraConfig currentCamera = userSettings.current();
        List focusModes = currentCamera.focusModes;

        String[] focusStrings;
        if (focusModes == null) {
            focusStrings = new String[]{"x"};
        } else {
            int size = focusModes.size();
            focusStrings = new String[size];

            for (int i = 0; i < size; i++) {
                focusStrings[i] = (String) focusModes.get(i);
            }
        }

        Spinner spinner = this.focusSpinner;
        TextSpinnerAdapter adapter = new TextSpinnerAdapter(spinner.getContext(), focusStrings);
        spinner.setAdapter(adapter);

        BoundStatement settings = gameBean.configStore;
        CameraConfig currentCamera2 = settings.current();
        int index;
        if (currentCamera2.focusModes == null) {
            index = -1;
        } else {
            index = currentCamera2.focusIndex;
        }

        spinner.setVisibility(View.VISIBLE);

        if (index == -1) {
            spinner.setClickable(false);
        } else {
            spinner.setSelection(index);
            spinner.setClickable(true);
            SelectionListener listener = new SelectionListener(this, 1);
            spinner.setOnItemSelectedListener(listener);
        }
    }

    /**
     * Unlike flash and focus, previewSizes has no null branch: size() is called on it directly, so
     * the current camera must carry a list.
     */
    public final void setupSize() {
        int[] sizeBounds = UiResources.sizeSpinnerBounds;
        Spinner spinner = this.sizeSpinner;
        applyBounds(spinner, sizeBounds);
        GameBean gameBean = this.gameBean;
        CameraConfig cameraConfig = gameBean.configStore.current();
        List sizes = cameraConfig.previewSizes;
        int count = sizes.size();
        String[] displayNames = new String[count];
        for (int i = 0; i < count; ++i) {
            // Each label is width, "x", height; a 640 by 480 size shows as "640x480". Labels keep
            // the order of previewSizes, so positions line up with sizeIndex.
            displayNames[i] = ((Camera.Size) sizes.get(i)).width + "x" + ((Camera.Size) sizes.get(i)).height;
        }

        TextSpinnerAdapter textSpinnerAdapter = new TextSpinnerAdapter(spinner.getContext(), displayNames);
        spinner.setAdapter(textSpinnerAdapter);
        // sizeIndex is the saved preview size index. surfaceCreated also uses it to index
        // previewSizes.
        spinner.setSelection(gameBean.sizeIndex);
        spinner.setVisibility(View.VISIBLE);
        spinner.setClickable(true);
        spinner.setOnItemSelectedListener(new SelectionListener(this, 2));
    }

    /**
     * bounds holds left, top, width and height in design units; x values are scaled by scaleX, y
     * values by scaleY, and each product is cut to an int. For {10, 20, 100, 40} with scaleX 1.5
     * and scaleY 2 the margins become 15 and 40 and the size 150 by 80. The spinner's layout
     * params must be MarginLayoutParams, or the cast throws; they are changed in place.
     */
    public final void applyBounds(Spinner spinner, int[] bounds) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spinner.getLayoutParams();
        float scaleX = scale.scaleX;
        layoutParams.leftMargin = (int) (bounds[0] * scaleX);
        float scaleY = scale.scaleY;
        layoutParams.topMargin = (int) (bounds[1] * scaleY);
        layoutParams.width = (int) (bounds[2] * scaleX);
        layoutParams.height = (int) (bounds[3] * scaleY);
    }
}
