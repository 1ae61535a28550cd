// Stand-in for an obfuscated class of the ads library: bytes written to c come back Base64-encoded from toString.
package com.google.android.gms.internal.ads;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class l30 {
    public final ByteArrayOutputStream b = new ByteArrayOutputStream();
    public final Object c;

    public l30(int flags) {
        this.c = new Base64OutputStream(b, flags);
    }

    @Override
    public String toString() {
        try {
            ((Base64OutputStream) c).close();
        } catch (IOException e) {
            iv.zzh("Unable to convert to Base64.", e);
        }
        return b.toString();
    }
}
