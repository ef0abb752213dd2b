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

    // ---- settings: privacy and chat switches, kept in the settings preferences ----

    /** The settings screens' preferences file. */
    public static final String SETTINGS_PREFS = "asim_im_settings_pref";

    private boolean supportCustomService;
    private boolean projectMode;
    private boolean showNumberToFriendBySystem = true;
    private boolean searchUserByPhoneSystem = true;
    private Boolean fixedTopChat;

    private static android.content.SharedPreferences settingsPrefs() {
        return app.im.AppBroadcaster.get().getSharedPreferences(SETTINGS_PREFS, android.content.Context.MODE_PRIVATE);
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
}
