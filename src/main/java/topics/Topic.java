/*
 * Immutable value holding a topic code with its taxonomy and model versions. equals compares all
 * three fields, and hashCode folds each long to an int by xor-ing its halves and combines the
 * results with factor 31, so equal topics hash alike.
 */
package topics;

import kotlin.jvm.internal.Intrinsics;

public final class Topic {
    public final long modelVersion;
    public final int topicCode;
    public final long taxonomyVersion;

    public Topic(int topicCode, long taxonomyVersion, long modelVersion) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Topic)) {
            return false;
        }
        Topic topic = (Topic) other;
        if (this.taxonomyVersion != topic.taxonomyVersion || this.modelVersion != topic.modelVersion || this.topicCode != topic.topicCode) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long j = this.taxonomyVersion;
        long j2 = this.modelVersion;
        // Example: taxonomy 1, model 2 and code 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return this.topicCode + (((((int) (j ^ (j >>> 32))) * 31) + ((int) (j2 ^ (j2 >>> 32)))) * 31);
    }

    @Override
    public final String toString() {
        return Intrinsics.stringPlus("Topic { ", "TaxonomyVersion=" + this.taxonomyVersion + ", ModelVersion=" + this.modelVersion + ", TopicCode=" + this.topicCode + " }");
    }
}
