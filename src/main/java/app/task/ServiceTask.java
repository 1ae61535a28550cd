/*
 * Defers one of two calls until run, with the choice made by kind. The foreground-service
 * constructor posts the given notification under its id through the service's NotificationManager.
 * The other constructor passes the intent and the int to a SystemAlarmDispatcher. The three fields
 * hold different types depending on kind, and run casts them to match.
 */
package app.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.foreground.SystemForegroundService;

import androidx.work.impl.background.systemalarm.SystemAlarmDispatcher;

public final class ServiceTask implements Runnable {
    public final Object target;
    public final int arg;
    public final Object payload;
    public final int kind;

    public ServiceTask(SystemForegroundService service, int nid, Notification notification) {
        kind = 3;
        this.payload = service;
        this.arg = nid;
        this.target = notification;
    }

    public ServiceTask(int pos, Object consumer, Intent event) {
        kind = 2;
        this.target = consumer;
        this.payload = event;
        this.arg = pos;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Every kind except 2, including kind 3, takes this notification path.
            default:
                ((NotificationManager) ((SystemForegroundService) payload).getSystemService(Context.NOTIFICATION_SERVICE)).notify(arg, (Notification) target);
                return;
            case 2:
                ((SystemAlarmDispatcher) target).add((Intent) payload, arg);
                return;
        }
    }
}
