/*
 * Checks the settings spinners against two fake cameras. The back camera has off and torch flash
 * modes, auto and infinity focus and 640 x 480. The front camera has no flash list, fixed focus
 * only and 320 x 240. Message 1 opens the settings. Picking another camera must refill the focus
 * and size lists from that camera, and a camera without flash gets one placeholder item.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.game.wifiwebcam.MainActivity;
import com.game.wifiwebcam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SettingsSpinnersTest {
    MainActivity activity;

    /**
     * sizes is read as width, height pairs, so it needs an even length.
     */
    static void addCamera(int id, int facing, String[] flash, String[] focus, int... sizes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        ShadowCamera.ShadowParameters shadow = shadowOf(parameters);
        if (flash == null) {
            // Removing the key, rather than setting an empty list, makes the camera report no
            // flash modes at all.
            parameters.remove("flash-mode-values");
        } else {
            shadow.setSupportedFlashModes(flash);
        }
        shadow.setSupportedFocusModes(focus);
        for (int i = 0; i < sizes.length; i += 2) {
            shadow.addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        }
        // The parameters are written back and the camera is released, so the activity can open the
        // camera itself.
        camera.setParameters(parameters);
        camera.release();
    }

    static String[] items(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) adapter.getItem(i);
        }
        return items;
    }

    @Before
    public void twoCameras() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, new String[]{"off", "torch"},
                new String[]{"auto", "infinity"}, 640, 480);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, null, new String[]{"fixed"}, 320, 240);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void openSettings() {
        // Sending message 1 and idling the looper runs the handler that shows the settings and
        // fills the spinners.
        activity.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAnotherCameraRefillsItsLists() {
        openSettings();
        Spinner camera = activity.findViewById(R.id.cameraSpinner);
        Spinner flash = activity.findViewById(R.id.flashSpinner);
        Spinner focus = activity.findViewById(R.id.focusSpinner);
        Spinner size = activity.findViewById(R.id.sizeSpinner);
        assertEquals(2, items(camera).length);
        assertEquals("torch", items(flash)[1]);
        assertEquals("infinity", items(focus)[1]);

        camera.setSelection(1);
        // The selection listener runs through the looper, so cameraIndex and the lists change only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.game.cameraIndex);
        assertEquals("fixed", items(focus)[0]);
        assertEquals(1, items(focus).length);
        // The size spinner is checked against configStore's current preview sizes: the same count,
        // and a first item written as width x height.
        Camera.Size first = (Camera.Size) activity.game.configStore.current().previewSizes.get(0);
        assertEquals(first.width + "x" + first.height, items(size)[0]);
        assertEquals(activity.game.configStore.current().previewSizes.size(), items(size).length);
    }

    @Test
    public void cameraWithoutFlashShowsPlaceholderWithoutListener() {
        // Setting camera 1 before the settings open makes them build from the camera without
        // flash.
        activity.game.cameraIndex = 1;
        openSettings();
        Spinner flash = activity.findViewById(R.id.flashSpinner);
        assertEquals(1, items(flash).length);
        assertEquals("x", items(flash)[0]);
        assertFalse(flash.isClickable());
        // The placeholder is neither clickable nor given a selection listener.
        assertNull(flash.getOnItemSelectedListener());
    }
}
