/*
 * Application object holding the state that outlives any one scene. It keeps the screen scale that
 * the activity's view fills in, the camera list and the chosen indices the settings spinners read
 * and write, and the device name and random seed that GameScreen sends when it watches a camera.
 * It also holds the drawable and paint caches built in onCreate. The scene loop reads and writes
 * nextState and scene.
 */
package com.game.core;

import android.app.Application;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;

import app.component.ComponentRegistry;
import app.resources.DrawableCache;
import app.task.BoundStatement;
import camera.CameraConfig;
import com.game.window.WebcamService;
import game.scene.GameObject;
import game.scene.LayoutConfig;
import model.InsetsListener;

import java.util.Random;
import java.util.Vector;

/**
 * The application: what the scenes, the activity and the webcam service share.
 */
public class GameBean extends Application {
    public final LayoutConfig screenInfo = new LayoutConfig();
    // kind 4: the cameras, one CameraConfig each
    public final BoundStatement configStore = new BoundStatement(this);
    public int sizeIndex;
    public int cameraIndex;
    public WebcamService webcamService;
    public Handler mainHandler;
    public int nextState;
    public GameObject scene;
    public String deviceModel = android.os.Build.MODEL;
    public int randomSeed = new Random().nextInt();
    public InsetsListener insetsListener;
    public DrawableCache drawableCache;
    public ComponentRegistry componentRegistry;
    public Uri imageUri;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, once the Application's base context is attached, since
        // DrawableCache calls getResources and getPackageName on it.
        drawableCache = new DrawableCache(this);
        componentRegistry = new ComponentRegistry(this);
    }

    public GameObject currentScene() {
        return scene;
    }

    /**
     * Fills configStore once with the cameras the device reports.
     */
    public void loadCameras() {
        Vector cameras = (Vector) configStore.store;
        // Returns at once when the list is already filled, so a second activity onCreate neither
        // reopens the cameras nor adds duplicate entries.
        if (!cameras.isEmpty()) {
            return;
        }
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // Each camera is opened only to read its supported sizes and modes, and it is released
            // before the next id is opened.
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            CameraConfig config = new CameraConfig();
            config.cameraId = id;
            // For example, id 1 facing front is named "front 1", and id 0 facing back is named
            // "back 0".
            config.name = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front " : "back ") + id;
            config.previewSizes = parameters.getSupportedPreviewSizes();
            config.flashModes = parameters.getSupportedFlashModes();
            config.focusModes = parameters.getSupportedFocusModes();
            camera.release();
            cameras.add(config);
        }
    }
}
