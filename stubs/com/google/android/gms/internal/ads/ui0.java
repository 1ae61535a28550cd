// Stand-in for an obfuscated class of the ads library: holds one object (c).
package com.google.android.gms.internal.ads;

public final class ui0 {
    public Object c;
}
