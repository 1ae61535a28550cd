package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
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
        assertNull(ranOn[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn[0]);
    }

    @Test
    public void delegatingExecutorRunsOnThePool() throws Exception {
        Thread[] ranOn = {null};
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        new DelegatingExecutor().execute(() -> {
            ranOn[0] = Thread.currentThread();
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals(1, ((ThreadPoolExecutor) MainTaskExecutor.getInstance().defaultExecutor.threadPool).getActiveCount());
        release.countDown();
        assertNotSame(Thread.currentThread(), ranOn[0]);
    }
}
