package topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.content.Context;

import checks.Assertions;

public final class TopicsManagerImpl extends TopicsManagerBase {
    public TopicsManagerImpl(Context context) {
        Object systemService = context.getSystemService(TopicsManager.class);
        Assertions.checkValueNotNull(systemService, "context.getSystemService\u2026opicsManager::class.java)");
        super((TopicsManager) systemService);
    }

    @Override
    public final GetTopicsRequest createTopicsRequest(TopicsRequest request) {
        // Copies both request fields onto the platform builder; the check after build guards
        // against a null result.
        Assertions.checkParameterNotNull(request, "request");
        GetTopicsRequest build = new GetTopicsRequest.Builder().setAdsSdkName(request.getAdsSdkName()).setShouldRecordObservation(request.getShouldRecordObservation()).build();
        Assertions.checkValueNotNull(build, "Builder()\n            .s\u2026ion)\n            .build()");
        return build;
    }
}
