/*
 * Checks that MainTaskExecutor posts work to the main looper instead of running it inline, and
 * that DelegatingExecutor hands work to the default executor's thread pool.
 */
package executor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTaskExecutorTest {

    @Test
    public void postToMainThreadRunsLaterOnTheMainLooper() {
        Looper[] ranOn = {null};
        MainTaskExecutor.getInstance().postToMainThread(() -> ranOn[0] = Looper.myLooper());
        // The posted task has not run yet, because the paused main looper has not been idled.
        assertNull(ranOn[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn[0]);
    }

    @Test
    public void delegatingExecutorRunsOnThePool() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        // The latch shows the task started on another thread. The semaphore keeps it running so
        // the pool's active count can be read, then lets it finish.
        Semaphore release = new Semaphore(0);
        new DelegatingExecutor().execute(() -> {
            started.countDown();
            release.acquireUninterruptibly();
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals(1, ((ThreadPoolExecutor) MainTaskExecutor.getInstance().defaultExecutor.threadPool).getActiveCount());
        release.release();
    }
}
