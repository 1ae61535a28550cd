/*
 * Activity that drives the app's scenes. SceneView reposts itself every FRAME_MS, swaps scenes
 * when game.nextState changes, and passes draws, touches (scaled into layout units) and the back
 * key to the current scene. Scenes and listeners reach handleMessage on the main looper by message
 * number, which opens dialogs, builds the settings spinners, manages the interstitial ad and hides
 * the system bars. No scene is created before the view has a size.
 */
package com.game.wifiwebcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.Spinner;

import app.resources.UiResources;
import app.screens.AdListener;
import app.screens.CameraScene;
import app.screens.ClickListener;
import app.screens.DialogClickListener;
import app.screens.GameScreen;
import app.screens.IntroScene;
import app.screens.MainScene;
import app.screens.SettingsSpinners;
import app.screens.VisibilityListener;
import com.game.core.GameBean;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import game.scene.GameObject;
import game.scene.LayoutConfig;

/**
 * The launcher. Its view runs the scene loop over game.nextState; its handler answers what the
 * scenes, the timers and the ad callbacks send.
 */
public class MainActivity extends Activity implements Handler.Callback {
    public static final String AD_UNIT = "interstitial";
    public static final long FRAME_MS = 16;

    public GameBean game;
    public Handler handler;
    public InterstitialAd interstitialAd;
    public EditText nicknameEdit;
    public SceneView sceneView;
    public SettingsSpinners settingsSpinners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = (GameBean) getApplication();
        // Stored in game so that scenes such as CameraScene can send message numbers without a
        // reference to this activity.
        handler = new Handler(Looper.getMainLooper(), this);
        game.mainHandler = handler;
        // Runs before any message arrives, so message 1 can tell from configStore whether the
        // device reported a camera.
        game.loadCameras();
        setContentView(R.layout.activity_main);
        sceneView = new SceneView(this);
        ((ViewGroup) findViewById(R.id.root)).addView(sceneView, 0);
        View decor = getWindow().getDecorView();
        // API 30 replaced the system UI visibility flags with window insets, so the bar listener
        // is picked by version, and hideBars makes the same split.
        if (Build.VERSION.SDK_INT >= 30) {
            decor.setOnApplyWindowInsetsListener(new ClickListener(this));
        } else {
            decor.setOnSystemUiVisibilityChangeListener(new VisibilityListener(this));
        }
        loadAd();
    }

    public void loadAd() {
        InterstitialAd.load(this, AD_UNIT, new AdRequest.Builder().build(), new AdListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the scene's onReset, and GameScreen, for one, sets nextState 2 there. With
        // no scene the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && game.scene != null) {
            game.scene.onReset();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the frame loop first, so run cannot step the scene or create a new one after it is
        // released.
        sceneView.removeCallbacks(sceneView);
        if (game.scene != null) {
            game.scene.onRelease();
            game.scene = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // the settings strip: the camera settings spinners
                if (((java.util.Vector) game.configStore.store).isEmpty()) {
                    break;
                }
                settingsSpinners = new SettingsSpinners((Spinner) findViewById(R.id.sizeSpinner),
                        (Spinner) findViewById(R.id.cameraSpinner), (Spinner) findViewById(R.id.flashSpinner),
                        (Spinner) findViewById(R.id.focusSpinner), game);
                break;
            case 2:
                showText(R.string.menu_title, getString(R.string.app_name) + " " + getString(R.string.menu_text));
                break;
            case 3:
                showText(R.string.help_title, getString(R.string.help_text));
                break;
            case 4:
                // the ad closed: load the next one
                loadAd();
                break;
            case 5:
                // the main menu is entered: the interstitial is shown there
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }
                break;
            case 11:
                showNicknameDialog();
                break;
            case 15:
                // Has the same effect as a scene writing nextState: the loop builds the main menu
                // on its next frame.
                game.nextState = 2;
                break;
            case 19:
                hideBars();
                break;
        }
        return true;
    }

    public void showText(int title, String text) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showNicknameDialog() {
        nicknameEdit = new EditText(this);
        nicknameEdit.setText(game.deviceModel);
        new AlertDialog.Builder(this).setTitle(R.string.nickname_title).setView(nicknameEdit)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0))
                .setNeutralButton(R.string.nickname_keep, new DialogClickListener(this, 1))
                .setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 2))
                .setCancelable(false).show();
    }

    public void hideBars() {
        View decor = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 30) {
            decor.getWindowInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public GameObject createScene(int state) {
        switch (state) {
            case 0:
                return new IntroScene(game);
            case 1:
                return new CameraScene(game);
            case 2:
                return new MainScene(game);
            case 3:
                return new GameScreen(game);
        }
        // Any other state leaves game.scene null, and the loop then steps and draws nothing until
        // nextState changes. State -2 is handled in run before this is reached.
        return null;
    }

    /**
     * Draws the current scene; every FRAME_MS it makes and inits (onInit) the scene for a new
     * game.nextState and steps the current one: onTick, then onStep.
     */
    public final class SceneView extends View implements Runnable {
        /**
         * MIN_VALUE matches no state, so the first frame always creates the scene for nextState,
         * including the initial 0.
         */
        public int state = Integer.MIN_VALUE;
        public long lastTime;

        public SceneView(Context context) {
            super(context);
            post(this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            LayoutConfig screen = game.screenInfo;
            screen.width = w;
            screen.height = h;
            // With a 1080 x 1920 layout, a 720 x 1280 view gives scale 0.6667 on both axes.
            screen.scaleX = (float) w / UiResources.LAYOUT_WIDTH;
            screen.scaleY = (float) h / UiResources.LAYOUT_HEIGHT;
            // The radius is 30 layout units scaled by width, so it is 18 px at scaleX 0.6.
            screen.cornerRadius = 30 * screen.scaleX;
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Waits until onSizeChanged has run, because scenes build paints from the scale in
            // onInit.
            if (game.nextState != state && game.screenInfo.width > 0) {
                // Returning without postDelayed ends the loop, and onDestroy then releases the
                // scene.
                if (game.nextState == -2) {
                    finish();
                    return;
                }
                if (game.scene != null) {
                    game.scene.onRelease();
                    // Keeps the settings spinners from staying over the next scene.
                    hideSpinners();
                }
                state = game.nextState;
                game.scene = createScene(state);
                if (game.scene != null) {
                    game.scene.onInit();
                }
                // Resets the clock, so the new scene's first onTick gets a delta of 0 rather than
                // the time spent in onInit.
                lastTime = now;
            }
            if (game.scene != null) {
                // The delta is the time since the previous frame, about FRAME_MS but longer when
                // the looper was busy. GameScreen counts its retry line down by it.
                game.scene.onTick(now - lastTime);
                game.scene.onStep();
                invalidate();
            }
            lastTime = now;
            // postDelayed counts from now, so a frame lasts FRAME_MS plus the time this run took.
            postDelayed(this, FRAME_MS);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (game.scene != null) {
                game.scene.onDraw(canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (game.scene != null) {
                LayoutConfig screen = game.screenInfo;
                // Converts pixels to layout units: x 360 at scaleX 0.6667 becomes 540, the layout
                // centre.
                game.scene.onTouch(event.getX() / screen.scaleX, event.getY() / screen.scaleY, event);
            }
            // Consumes every event, so the view keeps receiving the rest of a gesture after
            // ACTION_DOWN.
            return true;
        }
    }

    public void hideSpinners() {
        for (int id : new int[]{R.id.sizeSpinner, R.id.cameraSpinner, R.id.flashSpinner, R.id.focusSpinner}) {
            findViewById(id).setVisibility(View.GONE);
        }
    }
}
