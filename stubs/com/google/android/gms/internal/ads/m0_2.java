// Stand-in for an obfuscated interface of the ads library: a track's output (format b, sample data d, sample metadata a).
package com.google.android.gms.internal.ads;

import java.io.IOException;

public interface m0_2 {
    void b(a6 format);

    // Reads up to length bytes of sample data from input; -1 at the end of input when allowEnd.
    int d(u_2 input, int length, boolean allowEnd) throws IOException;

    void a(long timeUs, int flags, int size, int offset, Object cryptoData);
}
