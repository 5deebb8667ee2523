package modules;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Provides the network client and the JSON parser shared by the REST clients.
 */
public final class NetworkModule {

    /** Size of the HTTP response cache in the app's cache folder. */
    public static final long CACHE_SIZE = 10L * 1024 * 1024;

    public Gson provideGson(Context context) {
        return new GsonBuilder().setLenient().create();
    }

    public OkHttpClient provideNetworkClient(Context context) {
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
