package ak.im.sdk.manager;

/**
 * The app's configuration: the server's settings and the user's switches.
 */
public class AppConfigManager {

    private static final AppConfigManager instance = new AppConfigManager();

    private boolean supportPlainMode = true;

    public static AppConfigManager getInstance() {
        return instance;
    }

    /** Whether the app may be used outside security mode. */
    public boolean isSupportPlainMode() {
        return supportPlainMode;
    }

    // ---- sign-up and password reset (the app server's sign-up calls; before any login) ----

    private static final String KEY_PHONE = "phone";
    private static final String KEY_MD5_PASSWORD = "md5_password";
    private static final String KEY_ENCRYPTED_PASSWORD = "encrypted_password";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static volatile boolean supportSmsService = true;

    private SignUpResult reqSignUpResult;
    private String countryCode = "+86";
    private String phone;
    private String appPrivacyPolicyUrl;
    private String appServicePolicyUrl;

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

    /** The calling code of the user's country, "+86" unless another was picked. */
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

    /** The privacy policy page the server names; null when it names none. */
    public String getAppPrivacyPolicyUrl() {
        return appPrivacyPolicyUrl;
    }

    /** The terms of service page the server names; null when it names none. */
    public String getAppServicePolicyUrl() {
        return appServicePolicyUrl;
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

    /** The app server's base address: the chosen server's OSS center host. */
    private String appServerUrl() {
        String host = getOssCenterHost();
        if (host == null || host.isEmpty()) {
            throw new AKHttpException(0, "no server chosen");
        }
        return ServerConfig.getDiscoverScheme() + "://" + host;
    }

    private <T> T postForm(String path, Class<T> type, String... namesAndValues) throws IOException {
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
}
