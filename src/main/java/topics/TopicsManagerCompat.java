package topics;

import android.adservices.topics.TopicsManager;
import android.content.Context;

import checks.Assertions;

public final class TopicsManagerCompat extends TopicsManagerBase {
    public TopicsManagerCompat(Context context) {
        Object systemService = context.getSystemService(TopicsManager.class);
        Assertions.checkValueNotNull(systemService, "context.getSystemService\u2026opicsManager::class.java)");
        // Fails fast with the given message when the platform returns no TopicsManager.
        super((TopicsManager) systemService);
    }
}
