package app.im.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP clients for the app server's APIs.
 */
public class HttpBytesLoader {

    /**
     * A client for baseUrl that sends the access token with each request (Authorization header);
     * longTimeout gives slow transfers a minute instead of fifteen seconds.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder(String baseUrl, String accessToken, boolean longTimeout) {
        long seconds = longTimeout ? 60 : 15;
        return new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(accessToken == null ? chain.request()
                        : chain.request().newBuilder().header("Authorization", "Bearer " + accessToken).build()));
    }
}
