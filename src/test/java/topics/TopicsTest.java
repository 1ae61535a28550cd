/*
 * Pins down value equality for Topic, TopicList and TopicsRequest, and checks that
 * TopicsManagerImpl turns a TopicsRequest into the platform GetTopicsRequest only when its context
 * hands out a TopicsManager. TopicList equality ignores order, and repeated topics are compared as
 * the cases show.
 */
package topics;

import static org.junit.Assert.*;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.content.Context;
import android.content.ContextWrapper;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * a and b differ only in the first field; the first test varies the other two separately
     * against copies of a.
     */
    private final Topic a = new Topic(1, 2L, 3L);
    private final Topic b = new Topic(4, 2L, 3L);

    @Test
    public void topicsAreEqualOnAllThreeFields() {
        assertEquals(a, new Topic(1, 2L, 3L));
        assertEquals(a.hashCode(), new Topic(1, 2L, 3L).hashCode());
        assertNotEquals(a, new Topic(1, 9L, 3L));
        assertNotEquals(a, new Topic(1, 2L, 9L));
        assertNotEquals(a, b);
    }

    @Test
    public void topicListsIgnoreOrderAndCompareAsSets() {
        assertEquals(new TopicList(List.of(a, b)), new TopicList(List.of(b, a)));
        // [a, a, b] must equal [a, b, b]: both hold a and b and have three entries.
        assertEquals(new TopicList(List.of(a, a, b)), new TopicList(List.of(a, b, b)));
        // equal lists hash alike, so a hash set finds one by the other
        assertTrue(new HashSet<>(List.of(new TopicList(List.of(a, b)))).contains(new TopicList(List.of(b, a))));
        // [a, b] and [a, b, b] hold the same topics but must differ, and [a, a] must differ from
        // [a, b].
        assertNotEquals(new TopicList(List.of(a, b)), new TopicList(List.of(a, b, b)));
        assertNotEquals(new TopicList(List.of(a, a)), new TopicList(List.of(a, b)));
    }

    @Test
    public void requestsAreEqualOnNameAndFlag() {
        TopicsRequest request = new TopicsRequest("sdk", true);
        assertEquals(request, new TopicsRequest("sdk", true));
        assertEquals(request.hashCode(), new TopicsRequest("sdk", true).hashCode());
        assertNotEquals(request, new TopicsRequest("sdk", false));
        // The flag must change the hash as well as equals.
        assertNotEquals(request.hashCode(), new TopicsRequest("sdk", false).hashCode());
        assertNotEquals(request, new TopicsRequest("other", true));
        // A null SDK name must be refused at construction.
        assertThrows(NullPointerException.class, () -> new TopicsRequest(null, true));
    }

    @Test
    public void managerNeedsTheServiceAndCopiesBothFields() {
        Context app = RuntimeEnvironment.getApplication();
        // The returned GetTopicsRequest must carry the name and the false flag over unchanged.
        GetTopicsRequest request = new TopicsManagerImpl(serving(app, new TopicsManager(app))).createTopicsRequest(new TopicsRequest("sdk", false));
        assertEquals("sdk", request.getAdsSdkName());
        assertFalse(request.shouldRecordObservation());
        // When the service lookup yields null, the constructor itself must throw
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new TopicsManagerImpl(serving(app, null)));
    }

    /**
     * Context.getSystemService(Class) asks getSystemServiceName for a name and then calls
     * getSystemService(String), so overriding both makes any class lookup return the given
     * service, null included.
     */
    private static Context serving(Context base, TopicsManager service) {
        return new ContextWrapper(base) {
            public String getSystemServiceName(Class<?> c) { return TopicsManager.TOPICS_SERVICE; }
            public Object getSystemService(String name) { return service; }
        };
    }
}
