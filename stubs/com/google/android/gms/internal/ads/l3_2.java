// Stand-in for an obfuscated class of the ads library, used here only as an array element type.
package com.google.android.gms.internal.ads;

public final class l3_2 {
}
