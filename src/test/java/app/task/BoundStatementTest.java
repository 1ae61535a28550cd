/*
 * Builds BoundStatement through four different constructors and checks one behaviour for each. As
 * a query, it binds values by type into a real SQLite database. As an operation, its state
 * completes a future. As a checker, it caches Play services availability answers. As a helper, it
 * prints a class name and name-value pairs. Each test sets public fields such as source and store
 * directly, and the query test relies on them being read when the query runs.
 */
package app.task;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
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
    public void bindsByTypeAtOneBasedPositions() throws Exception {
        // No database name is set, so the framework helper opens an in-memory database; the empty
        // callback is only there because the configuration needs one.
        SupportSQLiteDatabase db = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    public void onCreate(SupportSQLiteDatabase db) {}
                    public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {}
                }).build()).getWritableDatabase();
        // There are eleven placeholders, one for each value in source. SQLite's quote() shows how
        // each value was bound: a blob as X'..', text in quotes, numbers bare.
        BoundStatement query = new BoundStatement("SELECT quote(?)" + ", quote(?)".repeat(10));
        // Covers each binding path in turn: null; blob; float and double as reals; long, int,
        // short and byte as integers; string; and booleans as 1 and 0.
        query.source = new Object[]{null, new byte[]{1, 2}, 1.5f, 2.25, 7L, 8, (short) 9, (byte) 10, "hi", true, false};
        String[] expected = {"NULL", "X'0102'", "1.5", "2.25", "7", "8", "9", "10", "'hi'", "1", "0"};
        try (Cursor cursor = db.query(query)) {
            assertTrue(cursor.moveToFirst());
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], cursor.getString(i));
            }
        }
        // Reusing the instance with a new store and source shows both are read at query time. A
        // Character matches no handled type, so binding fails and the message names the value and
        // its 1-based index.
        query.store = "SELECT ?";
        query.source = new Object[]{'c'};
        assertTrue(assertThrows(IllegalArgumentException.class, () -> db.query(query)).getMessage().startsWith("Cannot bind c at index 1"));
        db.close();
    }

    @Test
    public void onlySuccessOrFailureCompletesTheFuture() {
        BoundStatement running = new BoundStatement();
        running.setState(Operation.IN_PROGRESS);
        // IN_PROGRESS leaves the result future pending; only SUCCESS or FAILURE completes it.
        assertFalse(running.getResult().isDone());
        running.setState(Operation.SUCCESS);
        assertTrue(running.getResult().isDone());

        BoundStatement failing = new BoundStatement();
        Exception cause = new IllegalStateException();
        failing.setState(new Operation.State.FAILURE(cause));
        // A FAILURE state completes the future exceptionally, so get() wraps the very same cause
        // object in ExecutionException.
        assertSame(cause, assertThrows(ExecutionException.class, () -> failing.getResult().get()).getCause());
    }

    @Test
    public void availabilityIsCachedAndAHigherAvailableVersionAnswers() {
        // Arrays let the anonymous override count its calls and change its answer between checks.
        int[] calls = {0};
        int[] answer = {2};
        BoundStatement checker = new BoundStatement((TextUtil) null);
        checker.source = new GoogleApiAvailability() {
            @Override
            public int isGooglePlayServicesAvailable(Context c, int version) {
                calls[0]++;
                return answer[0];
            }
        };
        assertEquals(2, checker.checkAvailability(context, client(100)));
        assertEquals(2, checker.checkAvailability(context, client(100)));
        // Asking for the same minimum version twice makes one underlying call; the second answer
        // comes from the cache.
        assertEquals(1, calls[0]);
        // The non-zero answer cached for 100 is not reused for 50, so this makes the second call.
        assertEquals(2, checker.checkAvailability(context, client(50)));
        answer[0] = 0;
        assertEquals(0, checker.checkAvailability(context, client(200)));
        answer[0] = 9;
        // Here 70 is answered from the 0 cached for the higher version 200, without a call, even
        // though the stub now returns 9.
        assertEquals(0, checker.checkAvailability(context, client(70)));
        // That makes three calls in all: for 100 once, for 50, and for 200.
        assertEquals(3, calls[0]);
        // 300 is above every cached version, so it is asked afresh and gets 9.
        assertEquals(9, checker.checkAvailability(context, client(300)));
    }

    @Test
    public void kindSixPrintsClassAndPairs() {
        BoundStatement helper = new BoundStatement((Object) "source");
        assertEquals("String{}", helper.toString());
        helper.putPair(1, "a");
        helper.putPair(null, "b");
        // Pairs print as second=first in the order added, so putPair(1, "a") shows as a=1 and a
        // null first argument shows as null.
        assertEquals("String{a=1, b=null}", helper.toString());
    }

    private static Api.Client client(int version) {
        return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                (p, m, args) -> m.getName().equals("getMinApkVersion") ? (Object) version : (Object) true);
    }
}
