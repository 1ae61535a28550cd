/*
 * Runnable that sends the stored query string using the settings in request.b, then reads the
 * result's a field and logs it when e is true. The string in c picks the branch: "POST" and "GET"
 * each build and send a request, and any other value sends nothing.
 */
package tracking;

import android.net.Uri;
import android.util.Log;

import com.ironsource.a.b_2;
import com.ironsource.d.c_2;

import java.util.ArrayList;

public final class EventSender implements Runnable {

    public final b_2 request;
    public final String query;

    public EventSender(b_2 request, String query) {
        this.request = request;
        this.query = query;
    }

    @Override
    public final void run() {
        b_2 request = this.request;
        c_2 response;
        com.ironsource.a.a configuration;
        boolean debug;

        // A failure while creating the result object or reading request.b prints the stack trace
        // and ends the run.
        try {
            response = new c_2();
            configuration = request.b;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            ArrayList headers = new ArrayList(configuration.f);
            debug = configuration.e;

            String method = configuration.c;
            String body = this.query;

            if ("POST".equals(method)) {
                String url = configuration.a;
                response = com.ironsource.d.b_2.a(url, body, headers);
            } else if ("GET".equals(configuration.c)) {
                String base = configuration.a;
                Uri parsed = Uri.parse(base);
                Uri.Builder builder = parsed.buildUpon();
                // For GET the query replaces the encoded query of the Uri parsed from a, the full
                // string goes into the builder's b, and the query is also stored in d.
                Uri finalUri = builder.encodedQuery(body).build();

                com.ironsource.d.b_2.a.a_2 builder2 = new com.ironsource.d.b_2.a.a_2();
                builder2.b = finalUri.toString();
                com.ironsource.d.b_2.a.a_2 reqBuilder = builder2;

                reqBuilder.d = body;
                reqBuilder.c = "GET";
                reqBuilder.a(headers);

                response = com.ironsource.d.b_2.a(reqBuilder.a());
            }

            // With neither branch taken, response is still the fresh c_2 from above; any exception
            // in this block is only printed.
            int status = response.a;
            String message = "response status code: " + status;

            if (debug) {
                Log.d("EventsTracker", message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
