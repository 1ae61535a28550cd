/*
 * Creates a Handler on the main looper but keeps no reference to it.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import base.HandlerBase;

public final class MainHandler extends HandlerBase {

    public MainHandler() {
        new Handler(Looper.getMainLooper());
    }

}
