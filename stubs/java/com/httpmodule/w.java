/* Stand-in for the ad SDK's obfuscated form body: hands on to OkHttp's FormBody. */
package com.httpmodule;

import okhttp3.FormBody;

public final class w {
    final FormBody body;

    w(FormBody body) {
        this.body = body;
    }

    public static final class a {
        private final FormBody.Builder builder = new FormBody.Builder();

        /** add. */
        public a a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build. */
        public w a() {
            return new w(builder.build());
        }
    }
}
