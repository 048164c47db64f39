/*
 * Sends each JSON POST on a fresh thread and turns the reply into the caller's type with Gson. The
 * target type is read from the callback's generic superclass, so callers must pass a subclass of
 * HttpDataResponse that fixes T. Exactly one of onError or onSuccess runs, on that background
 * thread.
 */
package com.pririzo.core.tools;

import com.google.gson.Gson;
import com.pririzo.core.tools.response.HttpDataResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HTTPTools {
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * POSTs the JSON body off the main thread. The reply is parsed into the type argument of the
     * response's class; a network failure, a non-2xx status or unreadable JSON goes to onError.
     */
    public static <T> void post(final String url, final String json, final Map<String, String> headers, final HttpDataResponse<T> response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T data;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // A caller header named Content-Type replaces the one set above, because
                    // setRequestProperty overwrites.
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    // Any status outside 200 to 299 becomes an error, and the error body is never
                    // read.
                    if (status < 200 || status > 299) {
                        throw new IOException("HTTP " + status + " " + url);
                    }
                    // Works only when the callback's class directly extends HttpDataResponse with
                    // a concrete type argument. For example, new
                    // HttpDataResponse<Result<YHLoginResponse>>() {} gives
                    // Result<YHLoginResponse>. A raw subclass fails the cast, and that failure
                    // goes to onError.
                    Type type = ((ParameterizedType) response.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    data = new Gson().fromJson(read(connection.getInputStream()), type);
                    // Gson returns null for an empty body, which would otherwise reach onSuccess
                    // as null.
                    if (data == null) {
                        throw new IOException("empty reply " + url);
                    }
                } catch (Exception e) {
                    response.onError(e);
                    return;
                }
                // Called outside the try, so an exception thrown inside onSuccess is not turned
                // into an onError call; it ends the thread instead.
                response.onSuccess(data);
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops at the first read that returns 0 or -1; a blocking stream normally ends only
            // with -1.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
