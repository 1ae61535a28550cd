/*
 * Owns a fixed pool of four worker threads made by WorkerThreadFactory, plus a main-thread handler
 * that MainTaskExecutor creates lazily under lock and keeps in the volatile mainHandler.
 * createHandler makes an asynchronous handler where the platform allows it.
 */
package executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackgroundTaskExecutor extends TaskDispatcher {

    public final ExecutorService threadPool;
    public volatile Handler mainHandler;
    public final Object lock;

    public BackgroundTaskExecutor() {
        super(0);
        this.lock = new Object();

        ThreadFactory factory = new WorkerThreadFactory();
        this.threadPool = Executors.newFixedThreadPool(4, factory);
    }

    public static Handler createHandler(Looper looper) {
        // Before API 28 there is no public createAsync, so the three-argument constructor is found
        // by reflection and called with async set to true; if any reflective step fails, control
        // falls through to a plain handler.
        if (Build.VERSION.SDK_INT < 28) {
            Class handlerClass = Handler.class;
            Class[] parameterTypes = new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE};

            try {
                Constructor constructor = handlerClass.getDeclaredConstructor(parameterTypes);
                Object instance = constructor.newInstance(looper, null, true);

                return (Handler) instance;
            } catch (InvocationTargetException | IllegalAccessException | InstantiationException |
                     NoSuchMethodException ignored) {
            }
        } else {
            return Handler.createAsync(looper);
        }

        return new Handler(looper);
    }
}
