/*
 * Builds like the compat manager and throws the same way when getSystemService returns null. It
 * also converts a TopicsRequest into a platform GetTopicsRequest.
 */
package topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class TopicsManagerImpl extends TopicsManagerBase {
    public TopicsManagerImpl(Context context) {
        super(java.util.Objects.requireNonNull(context.getSystemService(TopicsManager.class), "context.getSystemService\u2026opicsManager::class.java) must not be null"));
    }

    @Override
    public final GetTopicsRequest createTopicsRequest(TopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // A null request is rejected before building. The builder copies the SDK name and the
        // record-observation flag, and its result is checked for null.
        GetTopicsRequest build = new GetTopicsRequest.Builder().setAdsSdkName(request.getAdsSdkName()).setShouldRecordObservation(request.getShouldRecordObservation()).build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder()\n            .s\u2026ion)\n            .build()");
        return build;
    }
}
