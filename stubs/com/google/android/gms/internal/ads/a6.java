// Stand-in for an obfuscated class of the ads library: a media format built from its builder (u4).
package com.google.android.gms.internal.ads;

public final class a6 {
    public final String i;
    public final int C;
    public final int D;

    public a6(u4 builder) {
        this.i = builder.i;
        this.C = builder.C;
        this.D = builder.D;
    }
}
