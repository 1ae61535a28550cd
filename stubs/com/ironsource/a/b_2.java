// Stand-in for the mediation library's obfuscated events tracker, which holds its configuration in b.
package com.ironsource.a;

public final class b_2 {
    public final a b;

    public b_2(a b) {
        this.b = b;
    }
}
