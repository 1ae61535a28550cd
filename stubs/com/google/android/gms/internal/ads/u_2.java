// Stand-in for an obfuscated interface of the ads library: an input that sample data is read from.
package com.google.android.gms.internal.ads;

public interface u_2 {
}
