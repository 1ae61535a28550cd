/*
 * Lazily created singleton that owns one BackgroundTaskExecutor; postToMainThread hands tasks to
 * the main looper, and DelegatingExecutor reaches the background pool through getInstance.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

public final class MainTaskExecutor extends TaskDispatcher {
    public static volatile MainTaskExecutor instance;

    public final BackgroundTaskExecutor defaultExecutor;

    public static final DelegatingExecutor delegatingExecutor = new DelegatingExecutor();

    public static MainTaskExecutor getInstance() {
        // The volatile read skips the lock once the instance exists, and the second check under
        // the class lock keeps two threads from building two instances.
        MainTaskExecutor local = instance;
        if (local != null) {
            return local;
        }
        synchronized (MainTaskExecutor.class) {
            if (instance == null) {
                instance = new MainTaskExecutor();
            }
            return instance;
        }
    }

    public MainTaskExecutor() {
        super(0);
        defaultExecutor = new BackgroundTaskExecutor();
    }

    public final void postToMainThread(Runnable task) {
        BackgroundTaskExecutor executor = this.defaultExecutor;

        // Same pattern for the handler: checked without the lock, then again under executor.lock,
        // so the main-looper handler is created once and reused.
        if (executor.mainHandler == null) {
            synchronized (executor.lock) {
                if (executor.mainHandler == null) {
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler = BackgroundTaskExecutor.createHandler(mainLooper);
                    executor.mainHandler = handler;
                }
            }
        }

        Handler handler = executor.mainHandler;
        handler.post(task);
    }
}
