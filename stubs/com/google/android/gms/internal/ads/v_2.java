// Stand-in for an obfuscated interface of the ads library: an extractor's output (track i, end of tracks h, seek map l).
package com.google.android.gms.internal.ads;

public interface v_2 {
    m0_2 i(int id, int type);

    void h();

    void l(k0_2 seekMap);
}
