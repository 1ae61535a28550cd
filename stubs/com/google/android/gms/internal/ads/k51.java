// Stand-in for an obfuscated class of the ads library's futures, used here only as a type.
package com.google.android.gms.internal.ads;

public final class k51 {
}
