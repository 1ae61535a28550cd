// Stand-in for the mediation library's obfuscated tracker configuration: url a, method c, debug e, headers f.
package com.ironsource.a;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class a {
    public String a;
    public String c;
    public boolean e;
    public final List<Pair<String, String>> f = new ArrayList<>();
}
