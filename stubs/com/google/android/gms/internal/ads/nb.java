// Stand-in for an obfuscated class of the ads library: hashes a string to bytes.
package com.google.android.gms.internal.ads;

public abstract class nb {
    public abstract byte[] b(String text);
}
