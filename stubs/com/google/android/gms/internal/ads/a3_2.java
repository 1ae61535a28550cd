// Stand-in for an obfuscated interface of the ads library: a table of sample sizes (fixed size zza, count zzb, next size zzc).
package com.google.android.gms.internal.ads;

public interface a3_2 {
    int zza();

    int zzb();

    int zzc();
}
