// Stand-in for an obfuscated class of the ads library: an entry naming one text by its index (e).
package com.google.android.gms.internal.ads;

public final class mb {
    public final int e;

    public mb(int e) {
        this.e = e;
    }
}
