// Stand-in for an obfuscated class of the ads library: big-endian reads from a byte array at a moving position.
package com.google.android.gms.internal.ads;

public final class bu0 {
    public final byte[] data;
    public int position;

    public bu0(byte[] data) {
        this.data = data;
    }

    // Skips count bytes.
    public void e(int count) {
        position += count;
    }

    // One unsigned byte.
    public int n() {
        return data[position++] & 0xFF;
    }

    // An unsigned 16-bit value.
    public int q() {
        return n() << 8 | n();
    }

    // A 32-bit value as an int.
    public int p() {
        return q() << 16 | q();
    }
}
