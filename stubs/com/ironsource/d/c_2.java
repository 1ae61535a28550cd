// Stand-in for the mediation library's obfuscated HTTP response: its status code a (0 when nothing was sent).
package com.ironsource.d;

public final class c_2 {
    public int a;
}
