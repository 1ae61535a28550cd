/*
 * Immutable request holding a non-null ads SDK name and whether the call should record an
 * observation; TopicsManagerImpl copies both into the platform request. equals compares both
 * fields, so hashCode combines both as well.
 */
package topics;

import kotlin.jvm.internal.Intrinsics;

public final class TopicsRequest {
    public final String adsSdkName;
    public final boolean shouldRecordObservation;

    public TopicsRequest(String adsSdkName, boolean shouldRecordObservation) {
        Intrinsics.checkNotNullParameter(adsSdkName, "adsSdkName");
        this.adsSdkName = adsSdkName;
        this.shouldRecordObservation = shouldRecordObservation;
    }

    public final String getAdsSdkName() {
        return this.adsSdkName;
    }

    public final boolean getShouldRecordObservation() {
        return this.shouldRecordObservation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TopicsRequest)) {
            return false;
        }
        TopicsRequest topicsRequest = (TopicsRequest) other;
        if (Intrinsics.areEqual(this.adsSdkName, topicsRequest.adsSdkName) && this.shouldRecordObservation == topicsRequest.shouldRecordObservation) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.adsSdkName.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. That value is
        // added to the name hash times 31, so equal requests hash alike.
        return (this.shouldRecordObservation ? 1231 : 1237) + (hashCode * 31);
    }

    @Override
    public final String toString() {
        return "GetTopicsRequest: adsSdkName=" + this.adsSdkName + ", shouldRecordObservation=" + this.shouldRecordObservation;
    }
}
