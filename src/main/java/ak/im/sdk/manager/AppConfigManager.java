package ak.im.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.io.IOException;

import ak.application.AKApplication;
import ak.im.module.LoginConfig;
import ak.im.module.ServerConfig;
import ak.im.module.AKHttpException;
import ak.im.module.EnterpriseInfo;
import ak.im.module.ResetPwdResult;
import ak.im.module.SignUpRequest;
import ak.im.module.SignUpResult;
import ak.net.BaseResponse;
import ak.im.module.IQException;
import ak.smack.ProtoIQ;
import app.comm.CryptoUtils;
import com.asim.protobuf.Akeychat;
import com.sxca.mybsdk.vo.Result;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import app.im.ui.activity.WebViewActivity;
import io.reactivex.Flowable;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's configuration: the server's settings and the user's switches.
 */
public class AppConfigManager {
    private volatile String accessToken;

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

    private boolean supportFileSend = true;

    /** Whether files may be sent in chats. */
    public boolean isSupportFileSend() {
        return supportFileSend;
    }

    /** Whether the app may be used outside security mode. */
    public boolean isSupportPlainMode() {
        return supportPlainMode;
    }

    // ---- settings: privacy and chat switches, kept in the settings preferences ----

    /** The settings screens' preferences file. */
    public static final String SETTINGS_PREFS = "asim_im_settings_pref";

    private boolean supportCustomService;
    private boolean projectMode;
    private boolean showNumberToFriendBySystem = true;
    private boolean searchUserByPhoneSystem = true;
    private Boolean fixedTopChat;

    private static android.content.SharedPreferences settingsPrefs() {
        return AKApplication.getInstance().getSharedPreferences(SETTINGS_PREFS, android.content.Context.MODE_PRIVATE);
    }

    /** Whether the server offers the customer-service chat. */
    public boolean isSupportCustomService() {
        return supportCustomService;
    }

    public void setSupportCustomService(boolean support) {
        if (support != supportCustomService) {
            supportCustomService = support;
            app.im.utils.EventBusHelper.sendEvent(new ak.event.CustomServiceSupportEvent());
        }
    }

    /** Whether the app runs for a project (shown after its name). */
    public boolean isProjectMode() {
        return projectMode;
    }

    public void setProjectMode(boolean projectMode) {
        this.projectMode = projectMode;
    }

    /** The app's full version name, e.g. "3.2.7". */
    public String getVersion() {
        try {
            android.content.Context c = app.im.AppBroadcaster.get();
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The major.minor part of the version, e.g. "3.2" for "3.2.7". */
    public String getBigVersion() {
        String[] parts = getVersion().split("\\.");
        return parts.length >= 2 ? parts[0] + "." + parts[1] : getVersion();
    }

    /** A privacy switch's local value by its property key (e.g. "sendRecvReadReceipts"). */
    public boolean getPrivacySwitch(String key) {
        return settingsPrefs().getBoolean(key, true);
    }

    public void setPrivacySwitch(String key, boolean on) {
        settingsPrefs().edit().putBoolean(key, on).apply();
    }

    /** Send read receipts for received messages. */
    public boolean getPrivacyRecvAndReadSwitch() {
        return getPrivacySwitch("sendRecvReadReceipts");
    }

    /** Send receipts when burn-after-reading messages are destroyed. */
    public boolean getPrivacyDestroySwitch() {
        return getPrivacySwitch("sendDestroyReceipts");
    }

    /** Show the read/unread labels on group messages. */
    public boolean getPrivacyShowSwitch() {
        return getPrivacySwitch("showReceiptsLabel");
    }

    /** Play a sound for new messages. */
    public boolean getPrivacyMessageNoticeVoiceSwitch() {
        return getPrivacySwitch("messageNoticeVoice");
    }

    public void setPrivacyMessageNoticeVoiceSwitch(boolean on) {
        setPrivacySwitch("messageNoticeVoice", on);
    }

    /** Keep the pinned chats at the top of the session list. */
    public boolean isFixedTopChat() {
        if (fixedTopChat == null) {
            fixedTopChat = Boolean.parseBoolean(settingsPrefs().getString("simple_fixed_top_chat", "true"));
        }
        return fixedTopChat;
    }

    public void setFixedTopChat(boolean fixed) {
        fixedTopChat = fixed;
    }

    /** Stores one simple key/value setting. */
    public void updateSimpleData(String key, String value) {
        settingsPrefs().edit().putString(key, value).apply();
    }

    /** Whether the server lets users show their phone number to friends at all. */
    public boolean isShowNumberToFriendBySystem() {
        return showNumberToFriendBySystem;
    }

    public void setShowNumberToFriendBySystem(boolean allowed) {
        showNumberToFriendBySystem = allowed;
        settingsPrefs().edit().putBoolean("show_number_system", allowed).apply();
    }

    /** Whether the user may choose to show the number (else the server's choice stands). */
    public boolean isAllowShowNumberToFriendByUser() {
        return settingsPrefs().getBoolean("allowShowNumberToFriendByUser", true);
    }

    public void setAllowShowNumberToFriendByUser(boolean allowed) {
        settingsPrefs().edit().putBoolean("allowShowNumberToFriendByUser", allowed).apply();
    }

    /** Others may find me by my ASim ID. */
    public boolean getSearchAsimId() {
        return getPrivacySwitch("searchByAsimId");
    }

    public void setSearchAsimId(boolean on) {
        setPrivacySwitch("searchByAsimId", on);
    }

    /** Whether the server lets users be found by phone number. */
    public boolean isSearchUserByPhoneSystem() {
        return searchUserByPhoneSystem;
    }

    public void setSearchUserByPhoneSystem(boolean allowed) {
        searchUserByPhoneSystem = allowed;
        settingsPrefs().edit().putBoolean("search_by_phone_system", allowed).apply();
    }

    /** Whether the user may choose to be found by phone number. */
    public boolean isAllowSearchUserByPhoneDefined() {
        return settingsPrefs().getBoolean("allowSearchUserByPhoneDefined", true);
    }

    public void setAllowSearchUserByPhoneDefined(boolean allowed) {
        settingsPrefs().edit().putBoolean("allowSearchUserByPhoneDefined", allowed).apply();
    }

    /** Others may find me by my phone number. */
    public boolean getSearchPhoneNum() {
        return getPrivacySwitch("searchByPhone");
    }

    public void setSearchPhoneNum(boolean on) {
        setPrivacySwitch("searchByPhone", on);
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

    /** Whether the chosen server's licence includes bots. */
    public static boolean isSupportBot() {
        ServerConfig server = getInstance().getServer();
        return server != null && server.isSupportBot();
    }

    /** Whether the chosen server's licence includes channels. */
    public static boolean isSupportChannel() {
        ServerConfig server = getInstance().getServer();
        return server != null && server.isSupportChannel();
    }

    /** The chosen server's rule for users whose roles have no rule for each other. */
    public boolean isAllowAutoAddFriend() {
        ServerConfig server = getServer();
        return server != null && server.isAllowAutoAddFriend();
    }

    /** Makes cfg the current server and keeps it for the next start. */
    public void setAndSaveServerInfo(ServerConfig cfg) {
        getmLoginCfg().setServer(cfg);
        prefs().edit().putString(KEY_SERVER, cfg == null ? null : gson.toJson(cfg)).apply();
        savePolicyPages(cfg);
    }

    /** The token the file store's HTTP calls carry; null while the server has given none. */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    /** Whether the device has a working network connection. */
    /** Whether security-mode windows close when the screen turns off (on unless turned off). */
    public boolean isSecurityAutoClose() {
        return prefs().getBoolean("security_auto_close", true);
    }

    public void setSecurityAutoClose(boolean autoClose) {
        prefs().edit().putBoolean("security_auto_close", autoClose).apply();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) AKApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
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
    /** How strictly the app locks (0 none .. 3 strictest, where copying out is refused). */
    private volatile int lockMode;

    public int getLockMode() {
        return lockMode;
    }

    public void setLockMode(int lockMode) {
        this.lockMode = lockMode;
        settingsPrefs().edit().putInt("lock_mode", lockMode).apply();
    }

    // ---- sign-up and password reset (the app server's sign-up calls; before any login) ----

    private static final String KEY_PHONE = "phone";
    private static final String KEY_MD5_PASSWORD = "md5_password";
    private static final String KEY_ENCRYPTED_PASSWORD = "encrypted_password";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static volatile boolean supportSmsService = true;
    /** WebViewActivity's purpose for the terms of service page. */
    public static final String PURPOSE_AGREEMENT = "62c151646774c20e";
    /** WebViewActivity's purpose for the privacy policy page. */
    public static final String PURPOSE_PRIVACY = "234fr56gce5gc5t5";

    private SignUpResult reqSignUpResult;
    private ResetPwdResult mReqsetPwdData;
    private String countryCode = "86";
    private String phone;

    /** Whether the server sends SMS codes; without it a sign-up is checked with the code "1024". */
    public static boolean isSupportSmsService() {
        return supportSmsService;
    }

    /** The sign-up under way (after its code was asked for); null before. */
    public SignUpResult getReqSignUpResult() {
        return reqSignUpResult;
    }

    public void setReqSignUpResult(SignUpResult reqSignUpResult) {
        this.reqSignUpResult = reqSignUpResult;
    }

    /** The calling code (digits) of the user's country, "86" unless another was picked. */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** The phone number of the account (the one signed up with). */
    public String getPhone() {
        if (phone == null) {
            phone = prefs().getString(KEY_PHONE, null);
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        prefs().edit().putString(KEY_PHONE, phone).apply();
    }

    public void setUsername(String username) {
        getmLoginCfg().setUsername(username);
    }

    /** The privacy policy page the chosen server names; null when it names none. */
    public String getAppPrivacyPolicyUrl() {
        ServerConfig server = getServer();
        return server == null ? null : server.getAppPrivacyPolicyUrl();
    }

    /** The terms of service page the chosen server names; null when it names none. */
    public String getAppServicePolicyUrl() {
        ServerConfig server = getServer();
        return server == null ? null : server.getAppServicePolicyUrl();
    }

    /** The web pages opened by purpose: the server's terms of service and privacy policy. */
    private static void savePolicyPages(ServerConfig cfg) {
        AKApplication.getInstance().getSharedPreferences(WebViewActivity.PAGES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(PURPOSE_AGREEMENT, cfg == null ? null : cfg.getAppServicePolicyUrl())
                .putString(PURPOSE_PRIVACY, cfg == null ? null : cfg.getAppPrivacyPolicyUrl()).apply();
    }

    /**
     * Asks the discover service at discoverUrl again for the chosen enterprise's server (before a
     * sign-up): save keeps the reply as the server; requireEnterprise fails when none is chosen
     * (else the saved server is emitted as it is).
     */
    public Observable<ServerConfig> startDiscover(String discoverUrl, boolean save, boolean requireEnterprise) {
        EnterpriseInfo enterprise = EnterpriseManager.getInstance().getCurrentEnterpriseInfo();
        if (enterprise == null) {
            return requireEnterprise ? Observable.error(new AKHttpException(0, "no server chosen"))
                    : Observable.fromCallable(this::getServer);
        }
        return discoverEnterprise(discoverUrl, enterprise.getDiscoverName()).doOnNext(cfg -> {
            if (save) {
                setAndSaveServerInfo(cfg);
            }
        });
    }

    /**
     * Keeps the account's password for the next login: its MD5 and the device-encrypted text.
     * The login that follows a sign-up uses it.
     */
    public void savePassword(String md5Password, String encryptedPassword) {
        prefs().edit().putString(KEY_MD5_PASSWORD, md5Password)
                .putString(KEY_ENCRYPTED_PASSWORD, encryptedPassword).apply();
        getmLoginCfg().setPassword(AKeyManager.getInstance().decryptPasswordByPrivateKey(encryptedPassword));
    }

    /**
     * Asks the server for a sign-up request id for phone; the server sends the SMS code to it.
     * sendCount says how many times a code was asked for before. Replies "sign_up_user_exist"
     * when the phone already has an account.
     */
    public Flowable<SignUpResult> getRequestIdBeforeSign(String phone, int sendCount) {
        return Flowable.fromCallable(() -> {
            SignUpResult result = postForm("/app/sign_up/request", SignUpResult.class,
                    "phone", phone, "count", String.valueOf(sendCount));
            supportSmsService = result.isSmsService();
            return result;
        });
    }

    /** Checks the SMS code of the sign-up request reqId. */
    public Observable<BaseResponse> verifySMSCodeForSignUp(String reqId, String code) {
        return Observable.fromCallable(() -> postForm("/app/sign_up/verify", BaseResponse.class,
                "req_id", reqId, "code", code));
    }

    /** Creates the account of a checked sign-up request. */
    public Observable<BaseResponse> doRealSignUp(SignUpRequest request) {
        return Observable.fromCallable(() -> post("/app/sign_up/commit",
                RequestBody.create(JSON, gson.toJson(request)), BaseResponse.class));
    }

    /** The password reset under way (phone, then its request id); null when none. */
    public ResetPwdResult getmReqsetPwdData() {
        return mReqsetPwdData;
    }

    public void setmReqsetPwdData(ResetPwdResult data) {
        mReqsetPwdData = data;
    }

    /**
     * Asks the server to send a password-reset code to phone (an account's phone); sendCount says
     * how many were asked for before.
     */
    public Observable<ResetPwdResult> getRequestAndSMSCodeForResetPwd(String phone, int sendCount) {
        return Observable.fromCallable(() -> postForm("/app/reset_pwd/request", ResetPwdResult.class,
                "phone", phone, "count", String.valueOf(sendCount)));
    }

    /** Checks the SMS code of the password reset reqId. */
    public Observable<ResetPwdResult> verifySMSCodeForResetPwd(String reqId, String code) {
        return Observable.fromCallable(() -> postForm("/app/reset_pwd/verify", ResetPwdResult.class,
                "req_id", reqId, "code", code));
    }

    /** Sets the new password of the account of the checked password reset reqId. */
    public Observable<BaseResponse> resetPassword(String reqId, String password) {
        return Observable.fromCallable(() -> postForm("/app/reset_pwd/commit", BaseResponse.class,
                "req_id", reqId, "password", password));
    }

    public static final String PASSWORD_CHECK = "passwordcheck";
    public static final String PASSWORD_CHECK_NS = "http://akey.im/protocol/xmpp/iq/passwordcheck";

    /**
     * Asks the server whether password is the signed-in account's; errors with the server's
     * reason when it is not, with IQException when offline.
     */
    public Observable<Akeychat.PasswordCheckResponse> checkPassword(String password) {
        return Observable.fromCallable(() -> {
            if (!ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
                throw new IQException(IQException.OFFLINE);
            }
            try {
                return Akeychat.PasswordCheckResponse.parseFrom(ProtoIQ.query(PASSWORD_CHECK, PASSWORD_CHECK_NS,
                        IQ.Type.get, Akeychat.PasswordCheckRequest.newBuilder().setPassword(password).build().toByteArray()));
            } catch (XMPPException.XMPPErrorException e) {
                String text = e.getXMPPError().getDescriptiveText();
                throw new IllegalArgumentException(text != null ? text : e.getXMPPError().getCondition().toString());
            }
        });
    }

    /**
     * Sets the PIN of the device's certificate (the CA SDK's PIN reset): 6 digits, kept as a
     * digest. Result "0" when set, else a code and the reason.
     */
    public Result repeatPin(String pin) {
        if (pin == null || !pin.matches("\\d{6}")) {
            return new Result("1", AKApplication.getInstance().getString(app.im.StringRes.pin_format_error));
        }
        AKApplication.getInstance().getSharedPreferences("ca_pin", Context.MODE_PRIVATE).edit()
                .putString("pin_md5", CryptoUtils.MD5Encode(pin)).apply();
        return new Result("0", "");
    }

    /** IQ that asks for the signed-in user's certificates and CA account data. */
    public static final String CERT_ELEMENT = "certquery";
    public static final String CERT_NS = "http://akey.im/protocol/xmpp/iq/certificate#query";

    private volatile String caData;

    /** The user's CA account data as the last certificate query gave it (null before one). */
    public String getCaData() {
        return caData;
    }

    /**
     * The signed-in user's certificates from the server (keeps its CA data too); IQException
     * OFFLINE without a connection, SERVER_INTERNAL_ERR when the server refuses.
     */
    public java.util.List<com.sxca.mybsdk.data.CertInfo> queryCertificates() throws ak.im.module.IQException {
        org.jivesoftware.smack.XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new ak.im.module.IQException(ak.im.module.IQException.OFFLINE);
        }
        try {
            com.asim.protobuf.Akeychat.CertQueryResponse resp = com.asim.protobuf.Akeychat.CertQueryResponse.parseFrom(
                    ak.smack.ProtoIQ.request(connection, CERT_ELEMENT, CERT_NS, com.asim.protobuf.Akeychat.CertQueryRequest
                            .newBuilder().setUsername(getUsername()).build().toByteArray()));
            caData = resp.getCaData();
            java.util.List<com.sxca.mybsdk.data.CertInfo> certs = new java.util.ArrayList<>();
            for (com.asim.protobuf.Akeychat.CertItem c : resp.getCertsList()) {
                certs.add(new com.sxca.mybsdk.data.CertInfo(c.getSerial(), c.getSubject(), c.getIssuer(), c.getValidTo()));
            }
            return certs;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ak.im.module.IQException(ak.im.module.IQException.TIMEOUT);
        } catch (Exception e) {
            app.im.utils.Logger.w("AppConfigManager", "certificate query failed: " + e);
            throw new ak.im.module.IQException(ak.im.module.IQException.SERVER_INTERNAL_ERR);
        }
    }

    /** The app server's base address: the chosen server's OSS center host. */
    private String appServerUrl() {
        String host = getOssCenterHost();
        if (host == null || host.isEmpty()) {
            throw new AKHttpException(0, "no server chosen");
        }
        return ServerConfig.getDiscoverScheme() + "://" + host;
    }

    /** POSTs a form to the app server (names and values in turn) and reads the JSON reply as type. */
    public <T> T postForm(String path, Class<T> type, String... namesAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return post(path, form.build(), type);
    }

    /** POSTs body to the app server; a failed HTTP call throws AKHttpException. */
    private <T> T post(String path, RequestBody body, Class<T> type) throws IOException {
        Request request = new Request.Builder().url(appServerUrl() + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new AKHttpException(response.code(), "server error " + response.code());
            }
            return gson.fromJson(response.body().string(), type);
        }
    }

    // ---- the main screen's tabs and menu ----

    /** Whether the enterprise has the workspace tab. */
    public boolean isWorkspaceOpen() {
        ServerConfig server = getServer();
        return server != null && server.isWorkspaceOpen();
    }

    /** The workspace tab's name: the enterprise's own, else the app's default. */
    public String getWorkspaceName(Context context) {
        ServerConfig server = getServer();
        String name = server == null ? null : server.getWorkspaceName();
        return name == null || name.isEmpty() ? context.getString(app.im.StringRes.workspace) : name;
    }

    /** Whether the enterprise has the news tab. */
    public boolean isSupportNews() {
        ServerConfig server = getServer();
        return server != null && server.isSupportNews();
    }

    /** Whether the enterprise guards data with DLP (shown as an icon by the user's name). */
    public boolean isSupportDLP() {
        ServerConfig server = getServer();
        return server != null && server.isSupportDLP();
    }

    /** Whether the user may not change the basic profile (nickname...) in the app. */
    public boolean isForbiddenModifyBasicInfo() {
        ServerConfig server = getServer();
        return server != null && server.isForbidModifyBasicInfo();
    }

    /**
     * Whether a satellite messaging device may be looked for; only a device that offers one (none
     * here: it has no satellite radio) would be searched.
     */
    public boolean isAllowFindSatelliteDevice() {
        return AKApplication.getInstance().getPackageManager().hasSystemFeature("android.hardware.satellite");
    }

    /** Remembers the app version for which the battery settings dialog was last considered. */
    public void setmPreVer4SettingDialog(int versionCode) {
        settingsPrefs().edit().putInt("pre_ver_4_setting_dialog", versionCode).apply();
    }

    /** The app version stored by setmPreVer4SettingDialog, or 0. */
    public int getmPreVer4SettingDialog() {
        return settingsPrefs().getInt("pre_ver_4_setting_dialog", 0);
    }

    /** IQ that sets my remark (my own name) for another user. */
    public static final String REMARK_ELEMENT = "remarknickname";
    public static final String REMARK_NS = "http://akey.im/protocol/xmpp/iq/remarknickname#set";

    /**
     * Stores my remark for the user with this JID on the server ("" removes it).
     *
     * @throws Exception when offline, or the server refuses it (its description as the message)
     */
    public void setRemarkNickName(String jid, String remark) throws Exception {
        org.jivesoftware.smack.XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalStateException("not connected");
        }
        Akeychat.RemarkNickNameSetRequest req = Akeychat.RemarkNickNameSetRequest.newBuilder()
                .setJid(jid).setRemark(remark == null ? "" : remark).build();
        Akeychat.RemarkNickNameSetResponse resp = Akeychat.RemarkNickNameSetResponse.parseFrom(
                ak.smack.ProtoIQ.request(connection, REMARK_ELEMENT, REMARK_NS, req.toByteArray()));
        if (resp.getResult().getReturnCode() != 0) {
            throw new IllegalStateException(resp.getResult().getDescription());
        }
    }

    // ---- after a login (post-connect) ----

    private ak.db.ChatSessionCache dbHelper;
    private volatile boolean signUp;
    private volatile boolean licenseCustomService;
    public static final String LICENSE_ELEMENT = "license";
    public static final String LICENSE_NS = "http://akey.im/protocol/xmpp/iq/license#query";

    /** Works on dbHelper's database from now on. */
    public synchronized void initDBHelper(ak.db.ChatSessionCache dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** Re-reads the server's privacy rules last heard (kept in the settings by their setters). */
    public void loadPrivacyConfig() {
        showNumberToFriendBySystem = settingsPrefs().getBoolean("show_number_system", true);
        searchUserByPhoneSystem = settingsPrefs().getBoolean("search_by_phone_system", true);
    }

    /** Re-reads the lock mode kept in the settings. */
    public void loadSecurityConfig() {
        lockMode = settingsPrefs().getInt("lock_mode", lockMode);
    }

    /** Whether hardware (A/B) security keys may be used on this device (a setting, off unless set). */
    public boolean isSupportABKey() {
        return settingsPrefs().getBoolean("support_abkey", false);
    }

    /** Whether to look for the hardware key at each login (a setting, off unless set). */
    public boolean isScanABKey() {
        return settingsPrefs().getBoolean("scan_abkey", false);
    }

    /** Re-reads the simple key/value settings (stored by updateSimpleData). */
    public void loadSimpleData() {
        fixedTopChat = Boolean.parseBoolean(settingsPrefs().getString("simple_fixed_top_chat", "true"));
    }

    /** Whether this login follows a sign-up on this device (its avatar is then uploaded). */
    public boolean isSignUp() {
        return signUp;
    }

    public void setSignUp(boolean signUp) {
        this.signUp = signUp;
    }

    private volatile boolean supportBurnFeature = true;
    private volatile boolean publicDisplayMucroomCount;
    private volatile int maxMemberCount;

    /** Whether the server supports burn-after-reading messages (its licence). */
    public boolean isSupportBurnFeature() {
        return supportBurnFeature;
    }

    /** Whether every member sees a group's member count (else only owner and managers; the licence). */
    public boolean isPublicDisplayMucroomCount() {
        return publicDisplayMucroomCount;
    }

    /** The most members a group may have (the licence; 0 until known). */
    public int getmMaxMemberCount() {
        return maxMemberCount;
    }

    /** Whether the server's licence includes customer service (known after loadLicenseInfoFromServer). */
    public boolean isLicenseCustomService() {
        return licenseCustomService;
    }

    /**
     * Asks the server for its licence (bots, channels, customer service, burn, group size) and applies
     * it to the chosen server; the screens hear when any of these change. Failures are logged.
     */
    public void loadLicenseInfoFromServer() {
        org.jivesoftware.smack.XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        ServerConfig server = getServer();
        if (connection == null || server == null) {
            return;
        }
        try {
            Akeychat.LicenseInfoResponse resp = Akeychat.LicenseInfoResponse.parseFrom(ak.smack.ProtoIQ.request(connection,
                    LICENSE_ELEMENT, LICENSE_NS, Akeychat.LicenseInfoRequest.getDefaultInstance().toByteArray()));
            if (resp.getResult().getReturnCode() != 0) {
                app.im.utils.Logger.w("AppConfigManager", "licence refused: " + resp.getResult().getDescription());
                return;
            }
            licenseCustomService = resp.getSupportCustomService();
            boolean burnChanged = supportBurnFeature != resp.getSupportBurn();
            boolean maxChanged = maxMemberCount != resp.getMaxMemberCount();
            supportBurnFeature = resp.getSupportBurn();
            publicDisplayMucroomCount = resp.getPublicDisplayMucroomCount();
            maxMemberCount = resp.getMaxMemberCount();
            // an open group settings screen follows the licence
            if (burnChanged) {
                app.im.utils.EventBusHelper.sendEvent(new ak.event.BurnSupportEvent(supportBurnFeature));
            }
            if (maxChanged) {
                app.im.utils.EventBusHelper.sendEvent(new ak.event.MaxMemberCountEvent(maxMemberCount));
            }
            if (resp.getSupportBot() != server.isSupportBot() || resp.getSupportChannel() != server.isSupportChannel()) {
                server.setSupportBot(resp.getSupportBot());
                server.setSupportChannel(resp.getSupportChannel());
                setAndSaveServerInfo(server);
                app.im.utils.EventBusHelper.sendEvent(new ak.event.SupportChannelEvent());
            }
        } catch (Exception e) {
            app.im.utils.Logger.w("AppConfigManager", "licence query failed: " + e);
        }
    }

    /** Keeps a second copy of the login (server and username), read when the first is lost. */
    public void backcpLoginInfo() {
        AKApplication.getInstance().getSharedPreferences(PREFS + "_backup", Context.MODE_PRIVATE).edit()
                .putString(KEY_SERVER, getServer() == null ? null : gson.toJson(getServer()))
                .putString(KEY_USERNAME, getUsername()).apply();
    }
}
