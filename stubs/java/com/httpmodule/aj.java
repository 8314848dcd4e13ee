/* Stand-in for the ad SDK's obfuscated HTTP request: hands on to OkHttp's Request. */
package com.httpmodule;

import okhttp3.Request;

public final class aj {
    final Request request;

    aj(Request request) {
        this.request = request;
    }

    public static final class a {
        private final Request.Builder builder = new Request.Builder();

        /** header. */
        public a b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** url. */
        public a a(ad url) {
            builder.url(url.url);
            return this;
        }

        /** url. */
        public a a(String url) {
            builder.url(url);
            return this;
        }

        /** post. */
        public a a(w body) {
            builder.post(body.body);
            return this;
        }

        /** build. */
        public aj a() {
            return new aj(builder.build());
        }
    }
}
