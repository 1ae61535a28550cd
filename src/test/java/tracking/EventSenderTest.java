/*
 * Runs EventSender against the stub HTTP client, which only records requests in a static list, to
 * check how the tracker configuration's method shapes the request: POST sends the query as body,
 * GET appends it to the URL after "?", and PUT sends nothing.
 */
package tracking;

import static org.junit.Assert.*;

import android.util.Pair;
import com.ironsource.a.a;
import com.ironsource.a.b_2;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventSenderTest {

    @Test
    public void postSendsBodyGetSendsQueryOthersNothing() {
        List<com.ironsource.d.b_2.a> sent = com.ironsource.d.b_2.sent;
        // sent is static and outlives each test, so it is cleared first; indices 0 and 1 assume
        // this test's requests are the only ones.
        sent.clear();
        String query = "a=1&b=x%20y";
        a config = new a();
        config.a = "http://127.0.0.1/events";
        config.f.add(new Pair<>("k", "v"));

        config.c = "POST";
        new EventSender(new b_2(config), query).run();
        assertEquals("POST", sent.get(0).c);
        assertEquals(config.a, sent.get(0).b);
        assertEquals(query, sent.get(0).d);
        assertEquals(config.f, sent.get(0).e);

        config.c = "GET";
        new EventSender(new b_2(config), query).run();
        // Size 2 shows GET added exactly one request; its body is not checked.
        assertEquals(2, sent.size());
        assertEquals("GET", sent.get(1).c);
        assertEquals(config.a + "?" + query, sent.get(1).b);
        assertEquals(config.f, sent.get(1).e);

        config.c = "PUT";
        new EventSender(new b_2(config), query).run();
        // PUT must leave the list at two entries.
        assertEquals(2, sent.size());
    }
}
