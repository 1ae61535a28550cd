// Stand-in for an obfuscated comparator of the ads library; kind 3 orders text entries (mb) by their text index.
package com.google.android.gms.internal.ads;

import java.util.Comparator;

public final class af1 implements Comparator<Object> {
    public final int kind;

    public af1(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return Integer.compare(((mb) first).e, ((mb) second).e);
    }
}
