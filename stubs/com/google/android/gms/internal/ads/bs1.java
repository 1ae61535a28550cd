// Stand-in for an obfuscated interface of the ads library: a media source's listener told of a load error (g).
package com.google.android.gms.internal.ads;

import java.io.IOException;

public interface bs1 {
    void g(int windowIndex, xr1 period, qr1 loadEvent, ao1 loadData, IOException error, boolean canceled);
}
