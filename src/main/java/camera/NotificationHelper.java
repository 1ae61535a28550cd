/*
 * Static helpers that each apply one setting to a notification channel or builder.
 * createWebcamChannel makes a low-importance channel, the next four helpers turn on lights in red,
 * a badge and public lock-screen visibility on the channel passed in, and setWebcamChannel points
 * a Notification.Builder at the same CHANNEL_ID.
 */
package camera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;

/**
 * The foreground notification's channel (API 26+), in the steps WebcamService.onStartCommand
 * takes.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "webcam";
    public static final String CHANNEL_NAME = "Webcam";

    /**
     * The caller's first step; nothing needs setting up before the channel is made.
     */
    public static void prepare() {
    }

    /**
     * NotificationChannel exists only from API 26, so callers check the version first; the setters
     * below must run before the channel is registered with NotificationManager.
     */
    public static NotificationChannel createWebcamChannel() {
        return new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void setLightColorRed(NotificationChannel channel) {
        channel.setLightColor(Color.RED);
    }

    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void setPublicLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    /**
     * Must name the channel created above, or on API 26+ the notification has no registered
     * channel to post to.
     */
    public static void setWebcamChannel(Notification.Builder builder) {
        builder.setChannelId(CHANNEL_ID);
    }
}
