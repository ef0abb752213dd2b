package ak.im.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.IOException;

import ak.application.AKApplication;
import ak.im.module.LoginConfig;
import ak.im.module.ServerConfig;
import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's configuration: the server's settings and the user's switches.
 */
public class AppConfigManager {

    private static final String PREFS = "login_config";
    private static final String KEY_SERVER = "server";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_OLD_USERNAME = "old_username";
    private static final String KEY_OSS_CENTER = "oss_center_host";
    /** Path of the discover service's enterprise query. */
    public static final String DISCOVER_PATH = "/app/get_server_https";

    private static final AppConfigManager instance = new AppConfigManager();

    private boolean supportPlainMode = true;
    private LoginConfig mLoginCfg;
    private String ossCenterHost;
    private String oldUsername;
    private final Gson gson = new Gson();

    public static AppConfigManager getInstance() {
        return instance;
    }

    /** Whether the app may be used outside security mode. */
    public boolean isSupportPlainMode() {
        return supportPlainMode;
    }

    private static SharedPreferences prefs() {
        return AKApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The login config, read from the saved settings the first time. */
    public synchronized LoginConfig getmLoginCfg() {
        if (mLoginCfg == null) {
            mLoginCfg = new LoginConfig();
            SharedPreferences sp = prefs();
            String server = sp.getString(KEY_SERVER, null);
            if (server != null) {
                mLoginCfg.setServer(gson.fromJson(server, ServerConfig.class));
            }
            mLoginCfg.setUsername(sp.getString(KEY_USERNAME, null));
            oldUsername = sp.getString(KEY_OLD_USERNAME, null);
            ossCenterHost = sp.getString(KEY_OSS_CENTER, null);
        }
        return mLoginCfg;
    }

    /** The chosen enterprise's server; null before one is chosen. */
    public ServerConfig getServer() {
        return getmLoginCfg().getServer();
    }

    /** Makes cfg the current server and keeps it for the next start. */
    public void setAndSaveServerInfo(ServerConfig cfg) {
        getmLoginCfg().setServer(cfg);
        prefs().edit().putString(KEY_SERVER, cfg == null ? null : gson.toJson(cfg)).apply();
    }

    public String getUsername() {
        return getmLoginCfg().getUsername();
    }

    /** The user who logged in before the current one (null if none). */
    public String getOldUsername() {
        getmLoginCfg();
        return oldUsername;
    }

    public String getPassword() {
        return getmLoginCfg().getPassword();
    }

    /** Sets the account the next login uses; the password is kept in memory only. */
    public void setLoginAccount(String username, String password) {
        LoginConfig cfg = getmLoginCfg();
        cfg.setUsername(username);
        cfg.setPassword(password);
    }

    /** Keeps the logged-in username (and the previous one) for the next start. */
    public void saveLoginConfig() {
        String username = getUsername();
        String saved = prefs().getString(KEY_USERNAME, null);
        SharedPreferences.Editor editor = prefs().edit().putString(KEY_USERNAME, username);
        if (saved != null && !saved.equals(username)) {
            oldUsername = saved;
            editor.putString(KEY_OLD_USERNAME, saved);
        }
        editor.apply();
    }

    /** The XMPP resource this device logs in with. */
    public String getResource() {
        return "android";
    }

    /** The OSS center host: the one set for tests if any, else the server's. */
    public String getOssCenterHost() {
        getmLoginCfg();
        if (ossCenterHost != null && !ossCenterHost.isEmpty()) {
            return ossCenterHost;
        }
        ServerConfig server = getServer();
        return server == null ? null : server.getOssCenterHost();
    }

    public void setOssCenterHost(String ossCenterHost) {
        getmLoginCfg();
        this.ossCenterHost = ossCenterHost;
        prefs().edit().putString(KEY_OSS_CENTER, ossCenterHost).apply();
    }

    /**
     * Asks the discover service at discoverUrl (host[:port]) for the server of the enterprise
     * named enterprise. Emits the server's settings; errors with IOException when the service
     * fails or knows no such enterprise (UnknownHostException when the host does not resolve).
     */
    public Observable<ServerConfig> discoverEnterprise(String discoverUrl, String enterprise) {
        return Observable.fromCallable(() -> {
            if (discoverUrl == null || discoverUrl.isEmpty()) {
                throw new IllegalArgumentException("no discover service set");
            }
            HttpUrl url = HttpUrl.get(ServerConfig.getDiscoverScheme() + "://" + discoverUrl + DISCOVER_PATH)
                    .newBuilder().addQueryParameter("enterprise", enterprise).build();
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("discover " + enterprise + ": HTTP " + response.code());
                }
                ServerConfig cfg = gson.fromJson(response.body().string(), ServerConfig.class);
                if (cfg == null || cfg.getXmppIP() == null) {
                    throw new IOException("discover " + enterprise + ": no server");
                }
                return cfg;
            }
        });
    }
    /** The app server's access token given at login, or null without one. */
    private volatile String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    /** How strictly the app locks (0 none .. 3 strictest, where copying out is refused). */
    private volatile int lockMode;

    public int getLockMode() {
        return lockMode;
    }

    public void setLockMode(int lockMode) {
        this.lockMode = lockMode;
    }
}
