package app.im;

import app.im.utils.FileUtils;

/**
 * 封装app常量
 */
public final class AppConstants {

    /**
     * Nested holder: appDataPath is computed on first use of AppDataPaths, not when AppConstants
     * loads.
     */
    public static class AppDataPaths {
        public static String appDataPath = FileUtils.getAppDataPath();
    }

    /**
     * Captured once at class load. It must stay above the action strings, because static
     * initializers run top to bottom and every action below appends it. Reassigning it later does
     * not change strings already built.
     */
    public static int processId = android.os.Process.myPid();

    /**
     * Appending the pid gives each process its own action names, so pid 1234 yields
     * "request.refresh.msg1234". Separators differ (some actions add "_"), so never rebuild these
     * strings by hand; use the fields.
     */
    public static final String actionSysMsg = "action_sys_msg" + processId;
    public static final String actionReconnectState = "action_reconnect_state_" + processId;

    public static String lastUsername = null;
    public static String lastStatusText = "";

    /**
     * The root path is read once here, and both paths stay fixed for the life of the class.
     */
    public static final String appCachePath = FileUtils.getAppRootPath() + "/cache";
    public static final String appLogPath = FileUtils.getAppRootPath() + "/log";

    public static final String rosterDeletedAction = "roster.deleted" + processId;
    /** Broadcast when the list of sessions should be redrawn. */
    public static final String sessionRefreshAction = "session.refresh" + processId;
    /** The extra naming who a presence/status broadcast is from (a JID). */
    public static final String broadcastExtraKeyFrom = "from";
    /** The extra telling what a friend-request screen does (0 = a new request). */
    public static final String OPERATE_TYPE = "operate_type";
    public static final String rosterPresenceChangedAction = "roster.presence.changed" + processId;
    public static final String rosterSubscribeAction = "roster.subscribe" + processId;
    public static final String rosterNewCtrlMessageAction = "roster.newctrlmessage" + processId;

    public static final String refreshMsgAction = "request.refresh.msg" + processId;
    public static final String refreshGroupListAction = "request.refresh.grouplist" + processId;
    /** Sent when the user joined a group ("aim_group": its simple name). */
    public static final String joinGroupAction = "request.join.group" + processId;
    public static final String refreshGroupInfoAction = "request.refresh.groupinfo" + processId;
    /** Sent when a group's members changed ("aim_group": its room JID). */
    public static final String refreshGroupMemberAction = "request.refresh.groupmember" + processId;
    /** Sent when a group the user is in changed or is gone ("aim_group": its room JID). */
    public static final String ACTION_GROUP_CHANGED = "action.group.changed" + processId;
    public static final String refreshNoticeAction = "request.refresh.notice" + processId;
    public static final String stopServiceAction = "request.stop.service_" + processId;
    public static final String sendFileAction = "immessage.sendfile" + processId;
    public static final String positioningMsgListViewAction = "positioning_msg_listview" + processId;
    public static final String sendMessageAction = "immessage.sendmessage" + processId;
    public static final String sendMessageResultAction = "immessage.sendmessage.result" + processId;
    public static final String groupDestroyAction = "immessage.group.destroy" + processId;
    public static final String groupUpdateAction = "immessage.group.update" + processId;
    public static final String remoteDestroyAction = "immessage.remotedestroy" + processId;
    public static final String bulkRemoteDestroyAction = "immessage.buckremotedestroy" + processId;
    public static final String receiptsDestroyedAction = "immessage.receipts.destroyed" + processId;

    //密钥
    public static final String auKeyStatusUpdateAction = "aukey.status.update" + processId;

    public static final String deleteContactMsgAction = "delete_contact_msg_action" + processId;
    public static final String jidDeleteReceiptAction = "jid_delete_receipt_action" + processId;
    public static final String roomDestroyReceiptAction = "room_destroy_receipt_action" + processId;
    public static final String deleteAllCipherMsgAction = "delete_all_cipher_msg_action" + processId;
    public static final String clickChatTextViewAction = "click_chat_text_view_action" + processId;
    //阅后销毁信号
    public static final String recvDestroyMsgDelMsgAction = "recv_destory_msg_del_msg_action" + processId;
    public static final String recvDestroyUnstableDelMsgAction = "recv_destory_unstable_del_msg_action" + processId;

    public static String contactUsersKey = "contactUsers";
    public static String friendUsersKey = "friendUsers";
    public static String contactUsersTitleKey = "contactUsersTitle";
    public static String friendUsersTitleKey = "friendUsersTitle";
    public static String phoneUsersTitleKey = "phoneUsersTitle";

    public static final String showToastAction = "show_toast_action" + processId;
    public static final String deleteSessionHomeAction = "delete_session_home_action" + processId;
    public static final String sessionDeleteReceiptAction = "session_delete_receipt_action" + processId;

    public static final String newsTableChatTimerSetAction = "newstable_chat_timer_set" + processId;

    public static final String stopAsimAppAction = "stop_asim_app_action_" + processId;
    public static final String unstableChatCallStateAction = "unstablechat_call_state_" + processId;

    //abkey状态修改
    public static final String abkeyStatusUpdateAction = "abkey.status.update" + processId;
    //关闭蓝牙
    public static final String abkeyBluetoothCloseAction = "abkey_bluetooth_close" + processId;

    /** An SMS arrived (extra "sms_body"); the code inputs fill themselves from it. */
    public static final String ACTION_SMS_RECEIVED = "action_sms_received" + processId;
    /** Sent with auKeyStatusUpdateAction each time the security mode changes. */
    public static final String ACTION_SEC_MODE_CHANGED = "action_sec_mode_changed" + processId;

    /** A message was destroyed (extra "message.prop.type.chat": the ChatMessage); its open preview closes. */
    public static final String ACTION_DESTROY_MESSAGE = "action_destroy_message" + processId;
    /** The temporary chat's state changed (extra UnStableChatStatusReceiver.KEY_CALL_INFO). */
    public static final String ACTION_UNSTABLE_CALL_STATUS = "action_unstable_call_status" + processId;

    /** A contact's key changed; extra "aim_user" is the contact's JID. Open chats with it close. */
    public static final String ACTION_USER_KEY_MODIFIED = "action_user_key_modified" + processId;

    /** The security state changed; chat screens re-tint their title bar. */
    public static final String ACTION_SECURITY_REFRESH = "action_security_refresh" + processId;

    /**
     * Built from abkeyStatusUpdateAction, so it carries the pid too, e.g.
     * "SecuritySettingActivity.abkey.status.update1234".
     */
    public static final java.lang.String securitySettingActivityAction = "SecuritySettingActivity." + abkeyStatusUpdateAction;

    /**
     * Vibrator pattern: wait 0 ms, vibrate 1000 ms, then pause 1000 ms.
     */
    public static final long[] vibratePattern = new long[]{
            0L, 1000L, 1000L
    };


    public static String purposeForVideoCall = "purpose_for_video_call";
    public static String purposeForIncomingVideoCall = "purpose_for_incoming_video_call";

    public static String purposeForRestore = "purpose_for_restore";

    public static String passWorkflowIdKey = "pass-workflow-id";

    public static String passBaseIdKey = "pass-base-id";

    public static String selectedValueKey = "selected-value";

    /**
     * 3 * 1,048,576 = 3,145,728. The int product is widened to long by the final multiply, then
     * boxed.
     */
    public static final Long maxCacheSize = 3 * (1024 * 1024) * Long.parseLong("1");


}
