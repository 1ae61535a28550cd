// Stand-in for work-runtime's SerialExecutorImpl (scheduleNext): runs queued tasks one at a time on an executor.
package serial;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialTask {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public final Executor executor;
    public Runnable active;

    public SerialTask(Executor executor) {
        this.executor = executor;
    }

    public synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
