/*
 * Runs one of several small jobs, chosen by id, using owner and data as that job's inputs. The
 * jobs are: scheduling a WorkSpec through a DelayTracker, pushing a tracker's state to constraint
 * watchers, running a task and then advancing a serial queue, and settling a constraint-tracking
 * worker's future. It can also turn the current thread into a looper thread for an image server or
 * multicast peer, or load or create a stored app set ID. By default it drains a bounded
 * dispatcher's queue, and in that case data is rewritten with each next task.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import workers.ConstraintTrackingWorker;

import appset.AppSetIdException;
import appset.AppSetIdStore;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.TaskCompletionSource;

import constraint.ConstraintWatcher;

import kotlin.coroutines.EmptyCoroutineContext;

import dispatch.BoundedDispatcher;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import model.ImageServer;
import model.MulticastPeer;

import scheduler.DelayTracker;

import serial.SerialTask;

import androidx.work.impl.model.WorkSpec;

import com.google.common.util.concurrent.ListenableFuture;

import text.TextUtil;

import tracker.StateTracker;

import androidx.work.ListenableWorker;
import androidx.work.Logger;

public  final class TaskRunner implements Runnable {
    /**
     * id selects the job in run. data is not final because the default job replaces it with each
     * task it takes from the dispatcher.
     */
    public final int id;
    public final Object owner;
    public Object data;

    /**
     * Both constructors set the same three fields; they differ only in parameter order.
     */
    public TaskRunner(Object data, Object owner, int id) {
        this.id = id;
        this.data = data;
        this.owner = owner;
    }

    public TaskRunner(int id, Object owner, Object data) {
        this.id = id;
        this.owner = owner;
        this.data = data;
    }



    @Override
    public final void run() {
        int i = id;
        int processed = 0;
        switch (i) {
            case 1:
                throw null;
            case 2:
                Object payload = owner;
                try {
                    ((Runnable) data).run();
                } catch (Throwable th) {
                    TextUtil.release(payload);
                    throw null;
                }
                TextUtil.release(payload);
                throw null;
            case 3:
                // Logs the work id, then hands the spec to the tracker's scheduler.
                Logger.get().debug(DelayTracker.TAG, String.format("Scheduling work %s", ((WorkSpec) data).id));
                ((DelayTracker) owner).scheduler.schedule((WorkSpec) data);
                return;
            case 4:
                List<ConstraintWatcher> workConstraintsCallbacks = (List<ConstraintWatcher>) data;
                // Each watcher first records the tracker's current state, then receives its
                // callback and that state through updateCallback.
                for (ConstraintWatcher workConstraintsCallback : workConstraintsCallbacks) {
                    Object currentState = ((StateTracker) owner).currentState;
                    workConstraintsCallback.currentValue = currentState;
                    Object value = workConstraintsCallback.callback;
                    workConstraintsCallback.updateCallback(value, currentState);
                }
                return;
            case 5:
                // finally advances the serial queue even when the task throws, so one failing task
                // does not stall the tasks queued after it.
                try {
                    ((Runnable) owner).run();
                    return;
                } finally {
                    ((SerialTask) data).scheduleNext();
                }
            case 6:
                notifyWorkerState();
                return;
            case 7:
                // Turns this thread into a looper thread. prepare must come before the Handler is
                // bound to myLooper, and loop blocks, so run returns only after the looper quits.
                // The handler is stored on the server so other code can post to it.
                Looper.prepare();
                Handler.Callback serverCallback = ((Handler.Callback) TaskRunner.this.data);
                ((ImageServer) TaskRunner.this.owner).handler = new Handler(Looper.myLooper(), serverCallback);
                Looper.loop();
                return;
            case 8:
                // Same setup for a peer. Message 1 is queued before loop starts, so the callback
                // handles it as soon as the loop runs.
                Looper.prepare();
                Handler.Callback peerCallback = ((Handler.Callback) TaskRunner.this.data);
                Handler peerHandler = new Handler(Looper.myLooper(), peerCallback);
                ((MulticastPeer) TaskRunner.this.owner).handler = peerHandler;
                ((MulticastPeer) TaskRunner.this.owner).handler.sendEmptyMessage(1);
                Looper.loop();
                return;
            case 9:
                // Same steps as the previous case.
                Looper.prepare();
                Handler.Callback multicastCallback = ((Handler.Callback) TaskRunner.this.data);
                Handler multicastHandler = new Handler(Looper.myLooper(), multicastCallback);
                ((MulticastPeer) TaskRunner.this.owner).handler = multicastHandler;
                ((MulticastPeer) TaskRunner.this.owner).handler.sendEmptyMessage(1);
                Looper.loop();
                return;
            case 10:
                AppSetIdStore appSetIdStore = (AppSetIdStore) data;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) owner;
                try {
                    Context context = appSetIdStore.context;
                    String string = context.getSharedPreferences("app_set_id_storage", 0).getString("app_set_id", null);
                    // A missing last-used time reads as -1 and stays -1, so the time check below
                    // fails and a new ID is generated.
                    long j = context.getSharedPreferences("app_set_id_storage", 0).getLong("app_set_id_last_used_time", -1L);
                    // app set ID 有效期 390 天
                    if (j != -1) {
                        j += 33696000000L;
                    }
                    // A stored ID that is still within its window is reused, and refreshing its
                    // last-used time extends the window.
                    if (string != null && System.currentTimeMillis() <= j) {
                        AppSetIdStore.updateLastUsedTime(context);
                        taskCompletionSource.setResult(new AppSetIdInfo(string, 1));
                        return;
                    }
                    // Otherwise a fresh random UUID replaces the stored ID, and the creation time
                    // is written only after the ID itself has been committed.
                    String uuid = UUID.randomUUID().toString();
                    if (context.getSharedPreferences("app_set_id_storage", 0).edit().putString("app_set_id", uuid).commit()) {
                        AppSetIdStore.updateLastUsedTime(context);
                        SharedPreferences.Editor edit = context.getSharedPreferences("app_set_id_storage", 0).edit();
                        j = System.currentTimeMillis();
                        if (!edit.putLong("app_set_id_creation_time", j).commit()) {
                            String valueOf = String.valueOf(context.getPackageName());
                            Log.e("AppSet", valueOf.length() != 0 ? "Failed to store app set ID creation time for App ".concat(valueOf) : new String("Failed to store app set ID creation time for App "));
                            throw new AppSetIdException("Failed to store the app set ID creation time.");
                        }
                        taskCompletionSource.setResult(new AppSetIdInfo(uuid, 1));
                        return;
                    }
                    String valueOf2 = String.valueOf(context.getPackageName());
                    Log.e("AppSet", valueOf2.length() != 0 ? "Failed to store app set ID generated for App ".concat(valueOf2) : new String("Failed to store app set ID generated for App "));
                    // A failed commit of either the ID or its creation time raises
                    // AppSetIdException. The catch below passes it to the completion source
                    // instead of letting it leave run.
                    throw new AppSetIdException("Failed to store the app set ID.");
                } catch (AppSetIdException exception) {
                    taskCompletionSource.setException(exception);
                    return;
                }
            default:
                // Drains the dispatcher's queue on this thread. Each task's exception goes to the
                // coroutine exception handler so the loop keeps going, and a null from obtainTask
                // ends the run.
                BoundedDispatcher boundedDispatcher = (BoundedDispatcher) owner;
                do {
                    try {
                        ((Runnable) data).run();
                    } catch (Throwable th) {
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    AtomicIntegerFieldUpdater<BoundedDispatcher> atomicIntegerFieldUpdater = BoundedDispatcher.runningWorkers;
                    Runnable next = boundedDispatcher.obtainTask();
                    if (next == null) {
                        return;
                    }
                    data = next;
                    processed++;
                } while (processed < 16 || !boundedDispatcher.dispatcher.isDispatchNeeded(boundedDispatcher));
                // After 16 tasks, if the dispatcher needs a dispatch, this runner re-dispatches
                // itself with the next task already held in data, which frees the thread. With 20
                // tasks queued, it runs 16 and carries the 17th over.
                boundedDispatcher.dispatcher.dispatch(boundedDispatcher, this);
                return;
        }
    }

    private void notifyWorkerState() {
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) owner;
        // Holding mLock keeps the check and the future update together with respect to other code
        // that locks it. Unmet constraints produce a retry result; otherwise the worker's future
        // follows the pending result held in data.
        synchronized (constraintTrackingWorker.mLock) {
            if (constraintTrackingWorker.mAreConstraintsUnmet) {
                ConstraintTrackingWorker constraintTrackingWorker2 = (ConstraintTrackingWorker) owner;
                ListenableWorker.Result.Retry retryResult = new ListenableWorker.Result.Retry();
                constraintTrackingWorker2.mFuture.set(retryResult);
            } else {
                ConstraintTrackingWorker constraintTrackingWorker3 = (ConstraintTrackingWorker) owner;
                ListenableFuture pendingResult = (ListenableFuture) data;
                constraintTrackingWorker3.mFuture.setFuture(pendingResult);
            }
        }
    }

}
