/* Stand-in for the ad SDK's obfuscated HTTP client: hands on to OkHttp's OkHttpClient. */
package com.httpmodule;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ah {
    private final OkHttpClient client;

    ah(OkHttpClient client) {
        this.client = client;
    }

    /** newCall. */
    public k a(aj request) {
        return new k(client.newCall(request.request));
    }

    public static final class a {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectTimeout. */
        public a a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout. */
        public a b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout. */
        public a c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** build. */
        public ah a() {
            return new ah(builder.build());
        }
    }
}
