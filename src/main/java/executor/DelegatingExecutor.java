/*
 * Executor that runs each command on the shared pool of the MainTaskExecutor singleton's
 * BackgroundTaskExecutor.
 */
package executor;

import java.util.concurrent.Executor;

public final class DelegatingExecutor implements Executor {

    @Override
    public final void execute(Runnable command) {
        MainTaskExecutor controller = MainTaskExecutor.getInstance();
        BackgroundTaskExecutor executor = controller.defaultExecutor;

        executor.threadPool.execute(command);
    }
}
