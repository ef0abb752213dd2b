/*
 * Keeps one process-wide instance holding a Context and uses it to send broadcasts whose actions
 * come from AppConstants, some carrying extras such as a group JID, a user JID, a Notice or
 * stop-service flags. init must run before any static send or get call. Until then the stored
 * Context is null, and every sender fails with a NullPointerException when it calls sendBroadcast.
 */
package app.im;

import ak.im.module.Notice;
import ak.im.module.User;

import android.content.Context;
import android.content.Intent;

public class AppBroadcaster {

    /**
     * volatile so that a thread which sees a non-null instance in the unlocked check also sees it
     * fully constructed.
     */
    private static volatile AppBroadcaster instance = null;
    private android.content.Context context;

    private AppBroadcaster() {
    }

    private Context getContext() {
        return context;
    }

    public static Context get() {
        return getInstance().getContext();
    }

    static public String getAppName(){
        return get().getString(StringRes.app_name);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each making an instance.
     */
    public static AppBroadcaster getInstance() {
        if (null == instance) {
            synchronized (AppBroadcaster.class) {
                if (null == instance) {
                    instance = new AppBroadcaster();
                }
            }
        }
        return instance;
    }

    public static void sendRefreshGroupInfoBrocast(String gourpJid) {
        Intent intent = new Intent(AppConstants.refreshGroupInfoAction);
        // For a null JID the extra is left out, so receivers find no "aim_group" at all.
        if (gourpJid != null) {
            intent.putExtra("aim_group", gourpJid);
        }
        getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendRefreshGroupListBrocast() {
        Intent intent = new Intent(AppConstants.refreshGroupListAction);
        getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendRefreshMsgBroadcast() {
        Intent intent = new Intent(AppConstants.refreshMsgAction);
        getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendRefreshNoticeBroadcast() {
        Intent intent = new Intent(AppConstants.refreshNoticeAction);
        getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendRefreshNoticeBrocastForAddFreindOver(Notice notice) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.rosterSubscribeAction);
        intent.putExtra("aim_notify", notice);
        getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * Only the user's JID goes into "aim_user", so user must not be null.
     */
    public static void sendRefreshUserInfo(User user, String text) {
        Intent intent = new Intent(AppConstants.rosterPresenceChangedAction);
        intent.putExtra("aim_user", user.getJID());
        getInstance().getContext().sendBroadcast(intent);
    }

    public static void sendStopService(boolean needClearUsername, boolean needClearPwd, boolean needKillProcess) {
        sendStopService(needClearUsername, needClearPwd, needKillProcess, false);
    }

    /**
     * Only the first non-null context sticks, and later calls are ignored. A null argument leaves
     * the slot open for another try.
     */
    public void init(Context context) {
        if (null == this.context) {
            this.context = context;
        }
    }

    /**
     * Example: sendStopService(true, false, true) arrives here with needClearData false, so the
     * intent carries username true, pwd false, data false and kill process true.
     */
    public static void sendStopService(boolean needClearUsername, boolean needClearPwd, boolean needKillProcess, boolean needClearData) {
        Intent intent = new Intent(AppConstants.stopServiceAction).putExtra("stop_service_need_clear_username", needClearUsername).putExtra("stop_service_need_clear_pwd", needClearPwd).putExtra("stop_service_need_clear_data", needClearData).putExtra("need_kill_process", needKillProcess);
        getInstance().getContext().sendBroadcast(intent);
    }

}
