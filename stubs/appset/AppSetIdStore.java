// Stand-in for the obfuscated local store of the app set ID library (its context and last-used-time write).
package appset;

import android.content.Context;
import android.util.Log;

public class AppSetIdStore {
    public final Context context;

    public AppSetIdStore(Context context) {
        this.context = context;
    }

    public static void updateLastUsedTime(Context context) throws AppSetIdException {
        if (!context.getSharedPreferences("app_set_id_storage", 0).edit().putLong("app_set_id_last_used_time", System.currentTimeMillis()).commit()) {
            Log.e("AppSet", "Failed to store app set ID last used time for App ".concat(String.valueOf(context.getPackageName())));
            throw new AppSetIdException("Failed to store the app set ID last used time.");
        }
    }
}
