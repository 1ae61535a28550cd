// Stand-in for an obfuscated class of the ads library: the seek map of a stream that cannot seek.
package com.google.android.gms.internal.ads;

public final class k0_2 {
}
