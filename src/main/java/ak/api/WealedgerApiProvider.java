/*
 * Builds a new Retrofit client for WealedgerAPI on each call. Its base URL comes from the discover
 * scheme and the OSS center host, its OkHttp client comes from HttpBytesLoader with the access
 * token, and an interceptor adds the username header to each request.
 */
package ak.api;

import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AppConfigManager;
import app.im.utils.HttpBytesLoader;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the wallet service's client on the chosen server's app host; each request names the
 * signed-in account (header "username").
 */
public class WealedgerApiProvider {

    public static WealedgerAPI getWealedgerAPI() {
        // Retrofit needs the base URL to end in "/", so relative paths such as
        // "app/wealedger/pocket_check" resolve under it.
        String base = ServerConfig.getDiscoverScheme() + "://" + AppConfigManager.getInstance().getOssCenterHost() + "/";
        OkHttpClient client = HttpBytesLoader.getOkHttpClientBuilder(base, AppConfigManager.getInstance().getAccessToken(), false)
                .addInterceptor(chain -> {
                    String user = AppConfigManager.getInstance().getUsername();
                    // The username is read on each request, so it is always the current one; null
                    // becomes "" because OkHttp rejects null header values.
                    return chain.proceed(chain.request().newBuilder().header("username", user == null ? "" : user).build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WealedgerAPI.class);
    }
}
