package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.resources.UiResources;
import app.screens.MainScene;
import game.scene.LayoutConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A touch at the centre of a region placed at position, in screen pixels. */
    static void touch(MainActivity activity, int[] position, int[] region) {
        // The region's left and right, and its top and bottom, are averaged to find its centre,
        // offset by position and scaled. For example, position {0, 0} and region {0, 0, 20, 20}
        // give 10, 10 before scaling.
        LayoutConfig screen = activity.game.screenInfo;
        float x = (position[0] + (region[0] + region[2]) / 2f) * screen.scaleX;
        float y = (position[1] + (region[1] + region[3]) / 2f) * screen.scaleY;
        activity.sceneView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling runs whatever the touch posted before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startToMainMenu() {
        // Robolectric reports no cameras unless one is added, so one is registered before the
        // activity starts.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing advances unless the looper is idled; four seconds take the scene from launch to
        // the main menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    @Test
    public void startReachesMainMenuWhereMenuTouchReachesHandler() {
        MainActivity activity = startToMainMenu();
        MainScene scene = (MainScene) activity.game.currentScene();
        assertEquals(0, scene.animator.layer);
        assertEquals("v1.0", scene.versionLabel.source);

        // A touch in the top-left corner hits no control, so no dialog opens.
        touch(activity, new int[]{0, 0}, new int[]{0, 0, 20, 20});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        touch(activity, UiResources.menuOffset, UiResources.menuRect);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.menu_title), shadowOf(dialog).getTitle().toString());

        dialog.dismiss();
        touch(activity, UiResources.helpOffset, UiResources.helpRect);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.help_title), shadowOf(dialog).getTitle().toString());

        dialog.dismiss();
        // The strip opens no dialog but shows the camera spinner.
        touch(activity, UiResources.stripOffset, UiResources.stripRect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraSpinner).getVisibility());
    }

    @Test
    public void cameraButtonFadesOutToStateOneAndBackLeaves() {
        MainActivity activity = startToMainMenu();
        MainScene scene = (MainScene) activity.game.currentScene();
        touch(activity, UiResources.cameraButtonOffset, UiResources.cameraButtonRect);
        // The camera button starts a fade: the animator moves to layer 1 at once, and the next
        // state is set only after a second of looper time.
        assertEquals(1, scene.animator.layer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.game.nextState);

        // With state 2 forced, Back finishes the activity once 100 ms of looper time pass.
        activity.game.nextState = 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }
}
