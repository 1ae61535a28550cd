// Stand-in for an obfuscated class of the ads library: holds a media period id (a).
package com.google.android.gms.internal.ads;

public final class bq1 {
    public xr1 a;
}
