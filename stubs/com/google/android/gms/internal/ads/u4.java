// Stand-in for an obfuscated class of the ads library: a media format builder (sample type i, channel count C, sample rate D).
package com.google.android.gms.internal.ads;

public final class u4 {
    public String i;
    public int C;
    public int D;
}
