package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import appset.AppSetIdException;
import appset.AppSetIdStore;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.TaskCompletionSource;

import dispatch.BoundedDispatcher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serial.SerialTask;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    private static final long DAY = 86_400_000L;

    @Test
    public void serialTaskMovesOnEvenWhenTheTaskThrows() {
        SerialTask serial = new SerialTask(Runnable::run);
        boolean[] nextRan = {false};
        serial.tasks.add(() -> nextRan[0] = true);
        Runnable failing = () -> {
            throw new IllegalStateException("task");
        };
        assertThrows(IllegalStateException.class, () -> new TaskRunner(serial, failing, 5).run());
        assertTrue(nextRan[0]);
    }

    @Test
    public void appSetIdIsKeptFor390DaysAfterItsLastUseThenReplaced() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("app_set_id_storage", 0);
        long start = System.currentTimeMillis();
        prefs.edit().putString("app_set_id", "kept").putLong("app_set_id_last_used_time", start - 389 * DAY).commit();
        assertEquals("kept", appSetId(context).getResult().getId());
        assertTrue(prefs.getLong("app_set_id_last_used_time", -1) >= start);

        prefs.edit().putLong("app_set_id_last_used_time", start - 391 * DAY).commit();
        String fresh = appSetId(context).getResult().getId();
        assertNotEquals("kept", fresh);
        assertEquals(fresh, prefs.getString("app_set_id", null));
        assertTrue(prefs.getLong("app_set_id_creation_time", -1) >= start);

        Context failingStore = new ContextWrapper(context) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return (SharedPreferences) failingPrefs(SharedPreferences.class);
            }
        };
        Exception error = appSetId(failingStore).getException();
        assertTrue(error instanceof AppSetIdException);
        assertEquals("Failed to store the app set ID.", error.getMessage());
    }

    @Test
    public void workerDrainsAtMost16TasksBeforeDispatchingAgain() {
        List<Runnable> dispatched = new ArrayList<>();
        int[] ran = {0};
        List<Throwable> handled = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> handled.add(e));
        try {
            BoundedDispatcher limited = limited(dispatched, true);
            TaskRunner worker = new TaskRunner((Runnable) () -> {
                ran[0]++;
                throw new IllegalStateException("first");
            }, limited, 0);
            queue(limited, 19, ran);
            worker.run();
            assertEquals(16, ran[0]);
            assertEquals(1, handled.size());
            assertEquals(List.of(worker), dispatched);
            worker.run();
            assertEquals(20, ran[0]);
            assertEquals(1, dispatched.size());
            assertEquals(0, limited.workers);

            BoundedDispatcher inline = limited(dispatched, false);
            queue(inline, 19, ran);
            new TaskRunner((Runnable) () -> ran[0]++, inline, 0).run();
            assertEquals(40, ran[0]);
            assertEquals(1, dispatched.size());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }
    }

    private static com.google.android.gms.tasks.Task<AppSetIdInfo> appSetId(Context context) {
        TaskCompletionSource<AppSetIdInfo> source = new TaskCompletionSource<>();
        new TaskRunner(new AppSetIdStore(context), source, 10).run();
        return source.getTask();
    }

    // Preferences whose reads give the default and whose commits fail.
    private static Object failingPrefs(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("edit") ? failingPrefs(SharedPreferences.Editor.class)
                        : method.getName().equals("commit") ? (Object) false
                        : method.getName().startsWith("put") ? proxy : args[args.length - 1]);
    }

    private static BoundedDispatcher limited(List<Runnable> dispatched, boolean dispatchNeeded) {
        BoundedDispatcher limited = new BoundedDispatcher(new CoroutineDispatcher() {
            @Override
            public void dispatch(CoroutineContext context, Runnable block) {
                dispatched.add(block);
            }

            @Override
            public boolean isDispatchNeeded(CoroutineContext context) {
                return dispatchNeeded;
            }
        }, 1);
        limited.workers = 1;
        return limited;
    }

    private static void queue(BoundedDispatcher limited, int count, int[] ran) {
        for (int i = 0; i < count; i++) {
            limited.queue.add(() -> ran[0]++);
        }
    }
}
