package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import androidx.work.Operation;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import text.TextUtil;

@RunWith(RobolectricTestRunner.class)
public class BoundStatementTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindsEachArgumentByTypeAtItsPosition() {
        SupportSQLiteDatabase db = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build()).getWritableDatabase();
        BoundStatement query = new BoundStatement("SELECT quote(?), quote(?), quote(?), quote(?), quote(?), quote(?), quote(?), quote(?), quote(?), quote(?), quote(?)");
        query.source = new Object[]{null, new byte[]{1, 2}, 1.5f, 2.25, 7L, 8, (short) 9, (byte) 10, "hi", true, false};
        String[] expected = {"NULL", "X'0102'", "1.5", "2.25", "7", "8", "9", "10", "'hi'", "1", "0"};
        try (Cursor cursor = db.query(query)) {
            assertTrue(cursor.moveToFirst());
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], cursor.getString(i));
            }
        }

        query.store = "SELECT ?";
        query.source = new Object[]{'c'};
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> db.query(query).close());
        assertTrue(e.getMessage().startsWith("Cannot bind c at index 1"));
    }

    @Test
    public void setStateCompletesTheFutureOnlyForSuccessOrFailure() throws Exception {
        BoundStatement running = new BoundStatement();
        running.setState(Operation.IN_PROGRESS);
        assertFalse(running.getResult().isDone());
        running.setState(Operation.SUCCESS);
        assertSame(Operation.SUCCESS, running.getResult().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Operation.SUCCESS, running.getState().getValue());

        BoundStatement failing = new BoundStatement();
        IllegalStateException cause = new IllegalStateException("no");
        failing.setState(new Operation.State.FAILURE(cause));
        ExecutionException e = assertThrows(ExecutionException.class, () -> failing.getResult().get());
        assertSame(cause, e.getCause());
    }

    @Test
    public void checkAvailabilityCachesPerVersionAndTrustsAHigherAvailableVersion() {
        int[] calls = {0};
        int[] answer = {2};
        BoundStatement checker = new BoundStatement((TextUtil) null);
        checker.source = new GoogleApiAvailability() {
            @Override
            public int isGooglePlayServicesAvailable(Context c, int minApkVersion) {
                calls[0]++;
                return answer[0];
            }
        };
        assertEquals(2, checker.checkAvailability(context, client(100)));
        assertEquals(2, checker.checkAvailability(context, client(100)));
        assertEquals(1, calls[0]);
        // a higher version that is not available does not answer for a lower one
        assertEquals(2, checker.checkAvailability(context, client(50)));
        assertEquals(2, calls[0]);
        answer[0] = 0;
        assertEquals(0, checker.checkAvailability(context, client(200)));
        answer[0] = 9;
        assertEquals(0, checker.checkAvailability(context, client(70)));
        assertEquals(3, calls[0]);
        assertEquals(9, checker.checkAvailability(context, client(300)));
    }

    @Test
    public void kindSixPrintsTheSourceClassAndPairsInOrder() {
        BoundStatement helper = new BoundStatement((Object) "source");
        assertEquals("String{}", helper.toString());
        helper.putPair(1, "a");
        helper.putPair(null, "b");
        assertEquals("String{a=1, b=null}", helper.toString());
        assertThrows(NullPointerException.class, () -> new BoundStatement((Object) null));
    }

    private static Api.Client client(int minApkVersion) {
        return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                (proxy, method, args) -> method.getName().equals("getMinApkVersion") ? (Object) minApkVersion : (Object) true);
    }
}
