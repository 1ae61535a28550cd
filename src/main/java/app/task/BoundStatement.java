/*
 * Serves several unrelated roles, chosen by the constructor: a SQLite query with bind arguments, a
 * WorkManager operation with a state LiveData and a result future, a cache of Play services
 * availability, a collector of name=value pairs for toString, and a list of camera configs. The
 * untyped fields store and source hold whatever each role needs, and every method casts them to
 * the type its own role expects. A method called on an instance built for a different role
 * therefore fails with a ClassCastException. Only toString reads kind.
 */
package app.task;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import com.google.android.gms.common.internal.Preconditions;

import camera.CameraConfig;

import com.game.core.GameBean;

import executor.MainTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import androidx.sqlite.db.SupportSQLiteQuery;

import androidx.work.impl.utils.futures.SettableFuture;

import androidx.sqlite.db.SupportSQLiteProgram;

import text.TextUtil;

import androidx.work.Operation;
import androidx.lifecycle.LiveData;
import com.google.common.util.concurrent.ListenableFuture;

public final class BoundStatement implements SupportSQLiteQuery, Operation {

    /**
     * kind records which constructor built the instance, and only kind 6 changes what toString
     * returns.
     */
    public int kind;
    public Object store;
    public Object source ;

    /**
     * Builds the operation role. store and source are created before setState runs, because
     * setState casts both of them; the first state published is IN_PROGRESS.
     */
    public BoundStatement() {
        kind = 3;
        store =  new MutableLiveData();
        source = SettableFuture.create();
        setState(Operation.IN_PROGRESS);
    }

    public BoundStatement(Object o,int i){
        this.kind  = i;
        this.store = o;
        this.source = null;

    }
    /**
     * Query role with no bind arguments: the delegation leaves source null, so getArgCount reports
     * 0 and bindTo binds nothing until source is assigned an Object[].
     */
    public BoundStatement(String info){
        this(info,2);
        this.kind = 2;
    }

    /**
     * Availability-cache role: store maps a minimum APK version to the status last found for it.
     * The TextUtil argument is not read.
     */
    public   BoundStatement(TextUtil textUtil) {
        GoogleApiAvailability serviceAvailability = GoogleApiAvailability.getInstance();
        kind = 7;
        store = new SparseIntArray();
        source = serviceAvailability;
    }
    /**
     * Pair-collecting role: source must be non-null because toString takes its simple class name,
     * and store gathers the strings added by putPair.
     */
    public BoundStatement(Object object){
        this.kind = 6;
        Preconditions.checkNotNull(object);
        this.source  =  object;
        this.store =  new ArrayList();
    }


   /**
    * Camera role: store holds the configs, and source is the bean whose cameraIndex current reads.
    */
   public BoundStatement(GameBean gameBean){
      this.kind= 4;
      this.source = gameBean;
      store = new Vector<CameraConfig>();
   }

    @Override
    public final String getSql() {
        return (String) store;
    }

    @Override
    public final int getArgCount() {
        // A null source counts as zero arguments.
        return source == null ? 0 : ((Object[]) source).length;
    }

    @Override
    public final LiveData<Operation.State> getState() {
        return (LiveData) store;
    }

    @Override
    public final ListenableFuture<Operation.State.SUCCESS> getResult() {
        return (ListenableFuture) source;
    }

    /**
     * Binds each argument by its runtime type at 1-based positions. For example, {null, "a", 3,
     * true, 1.5f} becomes bindNull(1), bindString(2, "a"), bindLong(3, 3), bindLong(4, 1) and
     * bindDouble(5, 1.5).
     */
    @Override
    public final void bindTo(SupportSQLiteProgram program) {
        Object[] objArr = (Object[]) this.source;
        if (objArr == null) {
            return;
        }
        int length = objArr.length;
        int i = 0;
        while (i < length) {
            Object obj = objArr[i];
            i++;
            // i is advanced before it is used, so index runs from 1 to length rather than from 0.
            int index = i;
            if (obj == null) {
                program.bindNull(index);
            } else if (obj instanceof byte[]) {
                program.bindBlob(index, (byte[]) obj);
            } else {
                double value;
                // Float and Double both widen to double, while every integral type and Boolean go
                // through bindLong.
                if (obj instanceof Float) {
                    value = ((Float) obj).floatValue();
                } else if (obj instanceof Double) {
                    value = (Double) obj;
                } else {
                    long longValue;
                    if (obj instanceof Long) {
                        longValue = ((Long) obj).longValue();
                    } else if (obj instanceof Integer) {
                        longValue = ((Integer) obj).intValue();
                    } else if (obj instanceof Short) {
                        longValue = ((Short) obj).shortValue();
                    } else if (obj instanceof Byte) {
                        longValue = ((Byte) obj).byteValue();
                    } else if (obj instanceof String) {
                        program.bindString(index, (String) obj);
                        // A string is already bound at this point, so continue skips the bindLong
                        // below.
                        continue;
                    } else if (obj instanceof Boolean) {
                        longValue = ((Boolean) obj).booleanValue() ? 1L  : 0L;
                    } else {
                        // Any other type, such as a Character, ends binding with this exception,
                        // and the arguments before it remain bound.
                        throw new IllegalArgumentException("Cannot bind " + obj + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                    }
                    program.bindLong(index, longValue);
                    continue;
                }
                program.bindDouble(index, value);
            }
        }

    }

    /**
     * 更新操作状态并通知结果
     */
    public final void setState(Operation.State state) {
        // postValue hands the state to observers on the main thread, so it can arrive after the
        // future completes. SUCCESS completes the future with the state, FAILURE fails it with the
        // state's throwable, and IN_PROGRESS only updates the LiveData.
        MutableLiveData liveData = (MutableLiveData) this.store;
        liveData.postValue(state);
        if (state instanceof Operation.State.SUCCESS) {
            ((SettableFuture) this.source).set((Operation.State.SUCCESS) state);
        } else if (state instanceof Operation.State.FAILURE) {
            Operation.State.FAILURE failure = (Operation.State.FAILURE) state;
            ((SettableFuture) this.source).setException(failure.getThrowable());
        }
    }


    public final CameraConfig  current() {
        // Returns the config at the index held in cameraIndex; an index outside the vector throws.
        return ((Vector<CameraConfig>) this.store).get(((GameBean)source).cameraIndex);
    }


    /**
     * 检查 Google Play 服务可用性（按所需版本缓存）
     */
    public final int checkAvailability(Context context, Api.Client client) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(client);
        // A client that does not need Play services counts as available, which is status 0.
        if (!client.requiresGooglePlayServices()) {
            return 0;
        }
        int minApkVersion = client.getMinApkVersion();
        // -1 marks a version that has not been cached yet.
        int i = ((SparseIntArray) this.store).get(minApkVersion, -1);
        if (i == -1) {
            int status = 0;
            // A cached 0 for a higher version means the installed services already satisfy this
            // lower one. For example, with 200 cached as 0, a request for 150 returns 0 without
            // asking GoogleApiAvailability. The loop uses status as its index and leaves it at -1
            // when no such entry exists.
            while (true) {
                if (status >= ((SparseIntArray) this.store).size()) {
                    status = -1;
                    break;
                }
                int keyAt = ((SparseIntArray) this.store).keyAt(status);
                if (keyAt > minApkVersion && ((SparseIntArray) this.store).get(keyAt) == 0) {
                    status = 0;
                    break;
                }
                status++;
            }
            if (status == -1) {
                status = ((GoogleApiAvailabilityLight) this.source).isGooglePlayServicesAvailable(context, minApkVersion);
            }
            ((SparseIntArray) this.store).put(minApkVersion, status);
            return status;
        }
        return i;
    }
    /**
     * Appends the text "str=obj", with the name first even though it is the second parameter.
     */
    public final void putPair(Object obj, String str) {
        ((List) store).add(str + "=" + obj);

    }


    @Override
    public final String toString() {

        // Only kind 6 builds its own text. A source of class Foo with the pairs a=1 and b=2 gives
        // "Foo{a=1, b=2}", and with no pairs it gives "Foo{}"; every other kind falls back to
        // Object.toString.
        switch (this.kind){
            case 6:
                StringBuilder sb = new StringBuilder(this.source.getClass().getSimpleName());
                sb.append('{');
                int size = ((List) store).size();
                for (int i = 0; i < size; i++) {
                    sb.append((String) ((List) store).get(i));
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }

                sb.append('}');
                return sb.toString();
        }

        return super.toString();
    }
}
