// Stand-in for an obfuscated class of the ads library (media period id), used here only as a type.
package com.google.android.gms.internal.ads;

public final class xr1 {
}
