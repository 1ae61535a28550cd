// Stand-in for the mediation library's obfuscated holder of a three-valued mode enum (a, with a() as values()).
package com.ironsource.sdk.g;

public final class d_2 {

    public enum a {
        MODE_1, MODE_2, MODE_3;

        public static a[] a() {
            return values();
        }
    }
}
