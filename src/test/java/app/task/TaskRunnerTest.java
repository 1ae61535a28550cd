/*
 * Tests TaskRunner in three roles set by its arguments. It runs one task from a serial queue,
 * fetches or renews a stored app set ID into a task completion source, and drains a bounded
 * dispatcher's queue in batches. It also checks the client settings that AccountInfo builds from a
 * component name. Helpers build the collaborators by hand: a preferences proxy whose commits fail,
 * and a dispatcher preloaded with one running worker and 19 queued tasks.
 */
package app.task;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import com.google.android.gms.common.internal.ClientSettings;
import appset.AppSetIdStore;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import dispatch.BoundedDispatcher;
import java.lang.reflect.Proxy;
import java.util.*;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import serial.SerialTask;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    @Test
    public void serialQueueMovesOnWhenTheTaskThrows() {
        // Runnable::run makes the serial queue execute on the calling thread, so all the work
        // happens inside run().
        SerialTask serial = new SerialTask(Runnable::run);
        boolean[] nextRan = {false};
        serial.tasks.add(() -> nextRan[0] = true);
        Runnable failing = () -> { throw new IllegalStateException(); };
        // The exception escapes run(), yet the next queued task still runs before the test goes
        // on.
        assertThrows(IllegalStateException.class, () -> new TaskRunner(serial, failing, 5).run());
        assertTrue(nextRan[0]);
    }

    @Test
    public void appSetIdLasts390DaysFromLastUse() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("app_set_id_storage", 0);
        long start = System.currentTimeMillis();
        // A day is 86,400,000 ms. Last used 389 days ago is inside the window, so the stored ID is
        // kept and its last-used time is moved up to now.
        prefs.edit().putString("app_set_id", "kept").putLong("app_set_id_last_used_time", start - 389 * 86_400_000L).commit();
        assertEquals("kept", appSetId(context).getResult().getId());
        assertTrue(prefs.getLong("app_set_id_last_used_time", -1) >= start);

        // At 391 days the ID has expired, so a new one is generated, stored and given a fresh
        // creation time.
        prefs.edit().putLong("app_set_id_last_used_time", start - 391 * 86_400_000L).commit();
        String fresh = appSetId(context).getResult().getId();
        assertNotEquals("kept", fresh);
        assertEquals(fresh, prefs.getString("app_set_id", null));
        assertTrue(prefs.getLong("app_set_id_creation_time", -1) >= start);

        // When the preferences cannot commit, the task fails with this message instead of giving
        // an ID.
        assertEquals("Failed to store the app set ID.", appSetId(new ContextWrapper(context) {
            public SharedPreferences getSharedPreferences(String name, int mode) { return (SharedPreferences) failingPrefs(SharedPreferences.class); }
        }).getException().getMessage());
    }

    @Test
    public void workerDrains16TasksThenRedispatches() {
        List<Runnable> dispatched = new ArrayList<>();
        int[] ran = {0};
        // The worker's own task runs first, then queued ones. It stops at 16 in all (its own plus
        // 15 of the 19) and, since dispatch is needed, hands itself back to the dispatcher.
        TaskRunner worker = new TaskRunner((Runnable) () -> ran[0]++, limited(dispatched, true, ran), 0);
        worker.run();
        assertEquals(16, ran[0]);
        assertEquals(List.of(worker), dispatched);
        // The second run takes the 4 tasks left (16 + 4 = 20) and, with the queue empty, does not
        // dispatch again.
        worker.run();
        assertEquals(20, ran[0]);
        assertEquals(1, dispatched.size());
        // no dispatch needed: it drains the whole queue
        new TaskRunner((Runnable) () -> ran[0]++, limited(dispatched, false, ran), 0).run();
        assertEquals(40, ran[0]);
        assertEquals(1, dispatched.size());
    }

    @Test
    public void clientConfigFromTheComponentConstructorNamesTheComponent() {
        // Built from a component name, the settings take its package and class name, and no
        // account is set.
        ClientSettings config = new AccountInfo(null, new MainHandler(), new ComponentName("com.example", "com.example.Client")).build();
        assertEquals("com.example", config.getRealClientPackageName());
        assertEquals("com.example.Client", config.zac());
        assertNull(config.getAccount());
    }

    /**
     * The tests read getResult or getException at once, which works only because run() completes
     * the source before it returns.
     */
    private static Task<AppSetIdInfo> appSetId(Context context) {
        TaskCompletionSource<AppSetIdInfo> source = new TaskCompletionSource<>();
        new TaskRunner(new AppSetIdStore(context), source, 10).run();
        return source.getTask();
    }

    // Preferences whose reads give the default and whose commits fail.
    private static Object failingPrefs(Class<?> type) {
        // Reads answer their last argument, and put calls return the proxy itself so chained edits
        // reach commit, which answers false; edit returns an editor built the same way.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) ->
                m.getName().equals("edit") ? failingPrefs(SharedPreferences.Editor.class)
                        : m.getName().equals("commit") ? (Object) false : m.getName().startsWith("put") ? p : args[args.length - 1]);
    }

    // One worker already running, 19 tasks queued.
    private static BoundedDispatcher limited(List<Runnable> dispatched, boolean dispatchNeeded, int[] ran) {
        BoundedDispatcher limited = new BoundedDispatcher(new CoroutineDispatcher() {
            // dispatch only records the block, so a worker handed back is counted but never run
            // here.
            public void dispatch(CoroutineContext context, Runnable block) { dispatched.add(block); }
            public boolean isDispatchNeeded(CoroutineContext context) { return dispatchNeeded; }
        }, 1);
        limited.workers = 1;
        for (int i = 0; i < 19; i++) {
            limited.queue.add(() -> ran[0]++);
        }
        return limited;
    }
}
