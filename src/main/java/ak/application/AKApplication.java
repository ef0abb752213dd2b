package ak.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.im.AppBroadcaster;

/**
 * The Application named in the manifest: starts the app-wide helpers and keeps the static app
 * state that the screens read (login flag, the started activities, the top one).
 */
public class AKApplication extends Application {
    /** Set while the user picks, shoots or crops a picture (another app is in front, on purpose). */
    public static boolean isPickingPhoto;
    /** Set while a chat screen waits for the camera (another app is in front, on purpose). */
    public static boolean isSelectingMedia;
    /** The JID of the chat on screen now, or null. */
    private static volatile String sCurrentChatUser;

    public static void setsCurrentChatUser(String jid) {
        sCurrentChatUser = jid;
    }

    /** The JID of the chat on screen now, or null. */
    public static String getsCurrentChatUser() {
        return sCurrentChatUser;
    }

    public static long appInitTime;
    private static AKApplication instance;
    private static boolean appHadLogin = false;
    private static final List<WeakReference<Activity>> activityList = new ArrayList<>();
    private static boolean needShowAppLock = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appHadLogin = false;
        checkedAuthInfo = false;
        appInitTime = System.currentTimeMillis();
        AppBroadcaster.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // a group's cropped avatar (GroupInfoActivity's broadcast) is uploaded from here
        registerReceiver(new app.im.listener.GroupAvatarUploadReceiver(),
                new android.content.IntentFilter(app.im.AppConstants.groupUpdateAction));
        // the post-connect work runs on each authenticated connection (one listener per process)
        ak.im.sdk.manager.ConnectionManager manager = ak.im.sdk.manager.ConnectionManager.getInstance();
        if (connectedListener != null) {
            manager.removeConnectionListener(connectedListener);
        }
        connectedListener = new app.im.listener.AKConnectedListener(this);
        manager.addConnectionListener(connectedListener);
    }

    private static app.im.listener.ConnectionListener connectedListener;
    private static volatile boolean checkedAuthInfo = false;

    /** Whether the server's auth info was asked for in this run of the app. */
    public static boolean getCheckedAuthInfo() {
        return checkedAuthInfo;
    }

    public static void setCheckedAuthInfo(boolean checked) {
        checkedAuthInfo = checked;
    }

    /** The countries a phone number may belong to: (name, calling code digits). */
    public static List<android.util.Pair<String, String>> getCountriesList() {
        List<android.util.Pair<String, String>> out = new ArrayList<>();
        for (String row : instance.getResources().getStringArray(app.im.R.array.country_codes)) {
            int bar = row.indexOf('|');
            out.add(new android.util.Pair<>(row.substring(0, bar), row.substring(bar + 1)));
        }
        return out;
    }

    /** The name of the country whose calling code is code ("86" or "+86"); the code when unknown. */
    public static String getCountryName(String code) {
        String digits = code.replace("+", "").trim();
        for (android.util.Pair<String, String> c : getCountriesList()) {
            if (c.second.equals(digits)) {
                return c.first;
            }
        }
        return digits;
    }

    public static AKApplication getInstance() {
        return instance;
    }

    public static boolean isAppHadLogin() {
        return appHadLogin;
    }

    public static void setAppHadLogin(boolean hadLogin) {
        appHadLogin = hadLogin;
    }

    /** Debug builds let screenshots through secure screens. */
    public static boolean isAppDebug() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.contains("Flyme");
    }

    /** The app's name as the user sees it. */
    public static String getAppName() {
        return app.im.AppBroadcaster.getAppName();
    }

    /** The app's version code (0 when unknown). */
    public static int getAppVersionCode() {
        try {
            return (int) instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the app lock is to be shown when the app comes back to the front. */
    public static void setIsNeedShowAppLock(boolean need) {
        needShowAppLock = need;
    }

    /** The Android SDK level the app runs on. */
    public static final int sdkVer = Build.VERSION.SDK_INT;

    /** Whether the device's main ABI is x86 (no native SIP library is shipped for it). */
    public static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0].startsWith("x86");
    }

    public static String getAsimPackageName() {
        return AppBroadcaster.get().getPackageName();
    }

    /** Whether the main screen is among the started activities. */
    public static boolean isMainActivityExist() {
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            if (activity != null && "MainActivity".equals(activity.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /** Finishes the call screen if it is open. */
    public static void closeCallActivity() {
        for (WeakReference<Activity> ref : new ArrayList<>(activityList)) {
            Activity activity = ref.get();
            if (activity != null && "CallActivity".equals(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
    }

    /** Brings the app's task to the front (from a float window tap). */
    public static void moveTaskToForeground() {
        Activity top = getTopActivity();
        android.app.ActivityManager am = (android.app.ActivityManager) AppBroadcaster.get().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        if (top != null && am != null) {
            am.moveTaskToFront(top.getTaskId(), 0);
        }
    }

    /** Shows the app lock when the app next comes to the front. */
    public static void forceShowLock() {
        needShowAppLock = true;
    }

    /** The created activities in start order, each held weakly. */
    public static List<WeakReference<Activity>> getActivityList() {
        return activityList;
    }

    public static Activity getTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1).get();
    }

    /** Finishes the open pickers (user and group lists) once a pick was acted on. */
    public static void finishUserSelectActivity() {
        for (WeakReference<Activity> ref : new ArrayList<>(activityList)) {
            Activity activity = ref.get();
            if (activity instanceof app.im.ui.activity.UserListActivity
                    || activity instanceof app.im.ui.activity.GroupListActivity) {
                activity.finish();
            }
        }
    }

    /** Finishes every started activity except the main screen. */
    public static void finishOtherActivityExceptMain() {
        for (WeakReference<Activity> ref : new ArrayList<>(activityList)) {
            Activity activity = ref.get();
            if (activity != null && !"MainActivity".equals(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
    }

    /**
     * Whether the battery settings dialog is due: once for each app version (the version it was
     * last considered for is kept by AppConfigManager.setmPreVer4SettingDialog).
     */
    public static boolean isNeedShowSettingDialog() {
        return ak.im.sdk.manager.AppConfigManager.getInstance().getmPreVer4SettingDialog() != getAppVersionCode();
    }

    /** How pushes reach the app: "huawei" (HMS) on Huawei's EMUI, else over the XMPP connection. */
    public static String getPushType() {
        return isEMUI() ? "huawei" : "xmpp";
    }

    /** Finishes the intro screen (TransitionActivity) if it is open. */
    public static void removeAndCloseTransitionActivity() {
        for (WeakReference<Activity> ref : new ArrayList<>(activityList)) {
            Activity activity = ref.get();
            if (activity != null && "TransitionActivity".equals(activity.getClass().getSimpleName())) {
                activityList.remove(ref);
                activity.finish();
            }
        }
    }

    /**
     * Keeps the list of created activities in start order, for getTopActivity and the finish
     * helpers.
     */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityList.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.removeIf(ref -> ref.get() == null || ref.get() == activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
