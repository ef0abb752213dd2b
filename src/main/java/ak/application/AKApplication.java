package ak.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.im.AppBroadcaster;

/**
 * The Application named in the manifest: starts the app-wide helpers and keeps the static app
 * state that the screens read (login flag, the started activities, the top one).
 */
public class AKApplication extends Application {

    public static long appInitTime;
    private static AKApplication instance;
    private static boolean appHadLogin = false;
    private static final List<Activity> activityList = new ArrayList<>();
    private static boolean needShowAppLock = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appInitTime = System.currentTimeMillis();
        AppBroadcaster.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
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

    /** Whether the app lock is to be shown when the app comes back to the front. */
    public static void setIsNeedShowAppLock(boolean need) {
        needShowAppLock = need;
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static Activity getTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /** Finishes the intro screen (TransitionActivity) if it is open. */
    public static void removeAndCloseTransitionActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if ("TransitionActivity".equals(activity.getClass().getSimpleName())) {
                activityList.remove(activity);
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
            activityList.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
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
