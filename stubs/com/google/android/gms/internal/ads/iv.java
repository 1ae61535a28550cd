// Stand-in for an obfuscated logging helper of the ads library.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class iv {
    public static void zzh(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
