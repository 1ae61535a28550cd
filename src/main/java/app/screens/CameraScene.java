package app.screens;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.game.core.GameBean;
import com.game.window.WebcamService;

import game.scene.GameObject;
import game.scene.ScaledPaint;

/**
 * State 1, camera mode: asks the device's name (the nickname dialog, message 11), then 12 starts
 * the webcam service and 14 goes back to the main menu. While the camera runs it shows the name.
 */
public final class CameraScene extends GameObject {

    public ScaledPaint textPaint;

    public CameraScene(GameBean game) {
        super(game);
    }

    @Override
    public final void onInit() {
        textPaint = new ScaledPaint(bean.screenInfo.scaleX, 255, 255, 255, 60);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // This only queues the dialog on the main handler, so the scene draws before the name is
        // answered.
        bean.mainHandler.sendEmptyMessage(11);
    }

    @Override
    public final void onKey(int keyCode) {
        switch (keyCode) {
            case 12:
                Intent intent = new Intent(bean, WebcamService.class);
                // From API 26 on, a service started while the app may be in the background must be
                // started with startForegroundService. The service must then call startForeground
                // soon after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    bean.startForegroundService(intent);
                } else {
                    bean.startService(intent);
                }
                break;
            case 14:
                // State 2 is the main menu. The scene loop releases this scene on its next run.
                bean.nextState = 2;
                break;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawARGB(255, 20, 60, 90);
        // The y value is the text baseline, so the name sits just above the vertical centre.
        canvas.drawText(bean.deviceModel, canvas.getWidth() / 2f, canvas.getHeight() / 2f, textPaint);
    }

    @Override
    public final void onTick(long timeDelta) {
    }

    @Override
    public final void onStep() {
    }
}
