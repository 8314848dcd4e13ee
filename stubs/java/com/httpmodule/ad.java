/* Stand-in for the ad SDK's obfuscated HTTP URL class: hands on to OkHttp's HttpUrl. */
package com.httpmodule;

import okhttp3.HttpUrl;

public final class ad {
    final HttpUrl url;

    ad(HttpUrl url) {
        this.url = url;
    }

    /** HttpUrl.get: parses an http or https address. */
    public static ad e(String url) {
        return new ad(HttpUrl.get(url));
    }

    /** HttpUrl.newBuilder. */
    public a n() {
        return new a(url.newBuilder());
    }

    public static final class a {
        private final HttpUrl.Builder builder;

        a(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        /** addQueryParameter. */
        public a a(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        /** build. */
        public ad c() {
            return new ad(builder.build());
        }
    }
}
