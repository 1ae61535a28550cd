/*
 * Wraps a non-null list of topics whose equality ignores order: equals needs the same size and the
 * same set of elements. Because sizes are compared before sets are built, repeated items can match
 * a different mix of duplicates, so [a, a, b] equals [a, b, b].
 */
package topics;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TopicList {
    public final List topics;

    public TopicList(List list) {
        Intrinsics.checkNotNullParameter(list, "topics");
        this.topics = list;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TopicList)) {
            return false;
        }
        List list = this.topics;
        if (list.size() != ((TopicList) other).topics.size()) {
            return false;
        }
        return Intrinsics.areEqual(new HashSet(list), new HashSet(((TopicList) other).topics));
    }

    @Override
    public final int hashCode() {
        // Hashed as a set, as equals compares, so equal instances hash alike.
        return Objects.hash(new HashSet(this.topics));
    }

    @Override
    public final String toString() {
        return "Topics=" + this.topics;
    }
}
