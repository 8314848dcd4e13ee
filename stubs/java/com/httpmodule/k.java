/* Stand-in for the ad SDK's obfuscated HTTP call: hands on to OkHttp's Call. */
package com.httpmodule;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class k {
    private final Call call;

    k(Call call) {
        this.call = call;
    }

    /** Runs the call and returns OkHttp's response. */
    public Response execute() throws IOException {
        return call.execute();
    }
}
