/*
 * Sends one conversion event: if the tracker is initialised, it encrypts the event with e.a,
 * builds a request to the conversion endpoint with the payload and version, and passes a callback
 * to it. Both the response and failure paths send the request URL, the event and a one-key JSON
 * object to b.b_2.a, and any exception there is only logged.
 */
package com.qq.e.track;

import com.qq.e.track.a.a.j;
import com.qq.e.track.c.c_2;

import org.json.JSONObject;

public class f {
    public static void a(d event) {
        // An uninitialised tracker sends nothing; GDTTracker has already logged the reason.
        if (!b_2.a().b()) {
            return;
        }
        String encodedEvent = e.a(event);
        final com.qq.e.track.a.b_2 request = com.qq.e.track.a.a_2.c().a(a_2.a).b(a_2.a_3.h, encodedEvent).b(a_2.a_3.i, "1.0").a();
        final d trackEvent = event;
        request.a(new com.qq.e.track.a.a.b_2() {
            @Override
            public void a(j response) {
                c_2.a("Request url=\n" + response.a().a());
                c_2.a("Response code=" + response.c());
                try {
                    JSONObject respJson = new JSONObject();
                    // The response code goes under the key respCode here, and the failure path
                    // below puts the error message under errorMsg.
                    respJson.putOpt(a_2.c_2.m, response.c());
                    com.qq.e.track.b.b_2.a(request.a().a(), trackEvent, respJson);
                } catch (Exception ex) {
                    c_2.a("SDKServer report encounter error: " + ex.getMessage());
                }
            }

            @Override
            public void a(Throwable cause) {
                c_2.d("GDTHttpRequest encounter error: " + cause.getMessage());
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.putOpt(a_2.c_2.n, cause.getMessage());
                    com.qq.e.track.b.b_2.a(request.a().a(), trackEvent, errorJson);
                } catch (Exception ex) {
                    c_2.a("SDKServer report encounter error: " + ex.getMessage());
                }
            }
        });
    }
}
