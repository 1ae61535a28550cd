// Stand-in for an obfuscated class of the ads library: a leaf box of a media file, with its data in c.
package com.google.android.gms.internal.ads;

public final class v2_2 {
    public bu0 c;
}
