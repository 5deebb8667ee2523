package com.evsanor.pressreader.android.core.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app. Requests that need other timeouts derive a client from it
 * with {@link #withTimeouts}, which shares its connection pool and dispatcher.
 */
public final class NetworkClient {

    public static final int CONNECT_TIMEOUT_MS = 15_000;
    public static final int READ_TIMEOUT_MS = 60_000;

    private static volatile OkHttpClient client;

    private NetworkClient() {
    }

    public static OkHttpClient get() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (NetworkClient.class) {
                c = client;
                if (c == null) {
                    c = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .writeTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .build();
                    client = c;
                }
            }
        }
        return c;
    }

    /** Replaces the shared client (tests point it at a local server or add interceptors). */
    public static void set(OkHttpClient newClient) {
        client = newClient;
    }

    public static OkHttpClient withTimeouts(int connectTimeoutMs, int readTimeoutMs) {
        OkHttpClient base = get();
        if (connectTimeoutMs <= 0 && readTimeoutMs <= 0) {
            return base;
        }
        OkHttpClient.Builder builder = base.newBuilder();
        if (connectTimeoutMs > 0) {
            builder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
        }
        if (readTimeoutMs > 0) {
            builder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }
}
