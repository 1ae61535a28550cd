// Stand-in for work-runtime's DelayedWorkTracker (its TAG and package-private scheduler are not reachable).
package scheduler;

import androidx.work.impl.Scheduler;

public class DelayTracker {
    /**
     * Unlike the library's tag, no WM- prefix here.
     */
    public static final String TAG = "DelayedWorkTracker";

    public final Scheduler scheduler;

    public DelayTracker(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
