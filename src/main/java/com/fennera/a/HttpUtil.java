package com.fennera.a;

import com.httpmodule.ad;
import com.httpmodule.ah;
import com.httpmodule.aj;
import com.httpmodule.k;
import com.httpmodule.w;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Every call builds a fresh client with the same three 60-second settings, so nothing is shared
 * between calls.
 */
public final class HttpUtil {

    /**
     * Entries of headerParam go into the URL builder, not into the request headers. A null map
     * sends the URL as given.
     */
    public static k get(String url, Map<String, String> headerParam) {
        ah client = new ah.a()
                .a(60, TimeUnit.SECONDS)
                .b(60, TimeUnit.SECONDS)
                .c(60, TimeUnit.SECONDS)
                .a();

// Query url
        ad.a urlBuilder = ad.e(url).n();
        if (headerParam != null) {
            for (Map.Entry<String, String> entry : headerParam.entrySet()) {
                urlBuilder.a(entry.getKey(), entry.getValue());
            }
        }

        aj request = new aj.a()
                .b("User-Agent", "Android")
                .b("Content-Type","application/json")
                .b("Accept","application/json")
                .a(urlBuilder.c())
                .a()
                ;

        return client.a(request);
    }

    public static k post(String url, Map<String, String> headerParam, String header_type) {
        ah client = new ah.a()
                .a(60, TimeUnit.SECONDS)
                .b(60, TimeUnit.SECONDS)
                .c(60, TimeUnit.SECONDS)
                .a();

        // The form body is built from headerParam even when the Content-Type says JSON.
        w.a formData = new w.a();
        if (headerParam != null) {
            for (Map.Entry<String, String> entry : headerParam.entrySet()) {
                formData.a(entry.getKey(), entry.getValue());
            }
        }

        w body = formData.a();
        aj.a request;
        // header_type must not be null or equals throws. Any value other than "json" takes the
        // form-urlencoded branch.
        if (header_type.equals("json")) {
            request = new aj.a()
                    .b("User-Agent", "Android")
                    .b("Content-Type", "application/json");
        } else {
            // application/x-www-form-urlencoded
            request = new aj.a()
                    .b("User-Agent", "Android")
                    .b("Content-Type", "application/x-www-form-urlencoded");
        }
        request.b("Accept","application/json")
                .a(url)
                .a(body);


        return client.a(request.a());
    }
}
