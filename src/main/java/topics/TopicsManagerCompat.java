/*
 * Passes the context's TopicsManager system service to TopicsManagerBase, throwing
 * NullPointerException with a message when getSystemService returns null.
 */
package topics;

import android.adservices.topics.TopicsManager;
import android.content.Context;

import java.util.Objects;

public final class TopicsManagerCompat extends TopicsManagerBase {
    public TopicsManagerCompat(Context context) {
        super(Objects.requireNonNull(context.getSystemService(TopicsManager.class), "context.getSystemService\u2026opicsManager::class.java) must not be null"));
    }
}
