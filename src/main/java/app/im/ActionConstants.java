package app.im;

/**
 * Broadcast actions, the same strings as AppConstants' (they carry the process id).
 */
public final class ActionConstants {
    public static final String ABKEY_STATUS_UPDATE_ACTION = AppConstants.abkeyStatusUpdateAction;
    public static final String AUKEY_STATUS_UPDATE_ACTION = AppConstants.auKeyStatusUpdateAction;
    public static final String positioningMsgListViewAction = AppConstants.positioningMsgListViewAction;
}
