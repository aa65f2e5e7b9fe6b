/*
 * Lets a single request raise its read and write timeouts through the Client-Read-Timeout and
 * Client-Write-Timeout headers, given in milliseconds. It then removes both headers and adds
 * Cache-Control: no-cache before proceeding.
 */
package com.cydelix.sk2.data.remote.interceptor;

import com.cydelix.sk2.util.IntParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int read = IntParser.parseIntSafe(request.header("Client-Read-Timeout"));
        int write = IntParser.parseIntSafe(request.header("Client-Write-Timeout"));

        // A value takes effect only when it is larger than the chain's connect timeout, not its
        // current read timeout. With a 10000 ms connect timeout, a header of 5000 is ignored and
        // one of 30000 is used.
        if (read > chain.connectTimeoutMillis()) {
            chain = chain.withReadTimeout(read, TimeUnit.MILLISECONDS);
        }
        if (write > chain.connectTimeoutMillis()) {
            chain = chain.withWriteTimeout(write, TimeUnit.MILLISECONDS);
        }
        Request requestNew = request.newBuilder()
                .removeHeader("Client-Read-Timeout")
                .removeHeader("Client-Write-Timeout")
                .addHeader("Cache-Control", "no-cache")
                .build();
        return chain.proceed(requestNew);
    }
}
