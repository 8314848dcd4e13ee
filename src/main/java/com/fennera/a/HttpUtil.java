/*
 * Builds OkHttp Call objects for GET and POST requests without running them; the caller executes
 * or enqueues the returned Call. For GET, the map entries become URL query parameters. For POST,
 * they become form fields, and the Content-Type header is picked from header_type.
 */
package com.fennera.a;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpUtil {

    public static Call get(String url, Map<String, String> headerParam) {
        // A new client with 60-second connect, read and write timeouts is built on every call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

// Query url
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (headerParam != null) {
            for (Map.Entry<String, String> entry : headerParam.entrySet()) {
                // The entries are encoded as query parameters, so {"q":"a b"} appends ?q=a%20b; a
                // null map adds no parameters.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Request request = new Request.Builder()
                .header("User-Agent", "Android")
                .header("Content-Type","application/json")
                .header("Accept","application/json")
                .url(urlBuilder.build())
                .build()
                ;

        return client.newCall(request);
    }

    public static Call post(String url, Map<String, String> headerParam, String header_type) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        FormBody.Builder formData = new FormBody.Builder();
        if (headerParam != null) {
            for (Map.Entry<String, String> entry : headerParam.entrySet()) {
                formData.add(entry.getKey(), entry.getValue());
            }
        }

        FormBody body = formData.build();
        Request.Builder request;
        // Only the exact string "json" selects the JSON header; any other value takes the form
        // branch, and a null header_type throws NullPointerException.
        if (header_type.equals("json")) {
            request = new Request.Builder()
                    .header("User-Agent", "Android")
                    .header("Content-Type", "application/json");
        } else {
            // application/x-www-form-urlencoded
            request = new Request.Builder()
                    .header("User-Agent", "Android")
                    .header("Content-Type", "application/x-www-form-urlencoded");
        }
        request.header("Accept","application/json")
                .url(url)
                .post(body);


        return client.newCall(request.build());
    }
}
