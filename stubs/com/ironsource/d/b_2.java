// Stand-in for the mediation library's obfuscated HTTP client: it records each request in `sent` and sends nothing.
package com.ironsource.d;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public static final List<a> sent = new ArrayList<>();

    // A request: url b, method c, body d, headers e.
    public static final class a {
        public final String b;
        public final String c;
        public final String d;
        public final List<Pair<String, String>> e;

        a(a_2 builder) {
            this.b = builder.b;
            this.c = builder.c;
            this.d = builder.d;
            this.e = builder.e;
        }

        public static final class a_2 {
            public String b;
            public String c;
            public String d;
            public List<Pair<String, String>> e = new ArrayList<>();

            public a_2 a(List<Pair<String, String>> headers) {
                e.addAll(headers);
                return this;
            }

            public a a() {
                return new a(this);
            }
        }
    }

    public static c_2 a(String url, String body, List<Pair<String, String>> headers) {
        a.a_2 builder = new a.a_2();
        builder.b = url;
        builder.c = "POST";
        builder.d = body;
        return a(builder.a(headers).a());
    }

    public static synchronized c_2 a(a request) {
        sent.add(request);
        return new c_2();
    }
}
