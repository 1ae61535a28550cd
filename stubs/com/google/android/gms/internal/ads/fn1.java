// Stand-in for an obfuscated class of the ads library: holds a media source listener (h).
package com.google.android.gms.internal.ads;

public final class fn1 {
    public bs1 h;
}
