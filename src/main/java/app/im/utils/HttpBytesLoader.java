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

    /**
     * The body of a GET of url (https or http), waiting at most timeoutMillis; the access token, when
     * given, goes in the Authorization header. Null when the server refuses or can't be reached.
     */
    public static byte[] getBytesFromHttpsUrl(String url, int timeoutMillis, String accessToken) {
        OkHttpClient client = getOkHttpClientBuilder(url, accessToken, false)
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        try (okhttp3.Response resp = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return resp.isSuccessful() && resp.body() != null ? resp.body().bytes() : null;
        } catch (java.io.IOException | IllegalArgumentException e) {
            Logger.w("HttpBytesLoader", "GET " + url + " failed: " + e);
            return null;
        }
    }
}
