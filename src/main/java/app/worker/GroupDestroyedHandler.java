/*
 * Handles a group-destroyed notice for a room JID. If the group is not in the local list, nothing
 * else happens. Otherwise it quits the group, hides its messages and records the sync time. Then,
 * even if one of those steps threw, it broadcasts refreshes of notices, group info, group list and
 * messages, and posts destroy, refresh and group-changed events.
 */
package app.worker;

import app.im.AppBroadcaster;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;

import ak.event.GroupChangedEvent;
import ak.event.GroupDestroyEvent;
import ak.event.RefreshEvent;

public class GroupDestroyedHandler implements Task {
    private final long syncTime;
    private final String roomJid;
    private final String peer;
    private final String detail;

    public GroupDestroyedHandler(String roomJid, String peer, String detail,
            long syncTime) {
        this.roomJid = roomJid;
        this.peer = peer;
        this.detail = detail;
        this.syncTime = syncTime;
    }

    @Override
    public void execute() {
        Logger.d("GroupDestroyedHandler", "Handler execute");

        try {
            String roomName = this.roomJid.split("@")[0];
            if (!GroupManager.getInstance().isGroupExist(roomName)) {
                Logger.i("GroupDestroyedHandler",
                        "recv destroy from room " + this.roomJid
                                + " which is not in my group list("
                                + UserManager.getInstance().getUserMe()
                                + ", ignore the destroy ctrl msg.");
                return;
            }

            GroupManager.getInstance().quitGroup(this.roomJid);
            MessageManager.getInstance()
                    .hideAllMessagesByGroup(this.roomJid);
            // Skipped if quitting or hiding throws; that exception is only printed.
            GroupManager.getInstance()
                    .updateGroupsListSyncInfo(this.syncTime);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        AppBroadcaster.sendRefreshNoticeBroadcast();
        AppBroadcaster.sendRefreshGroupInfoBrocast(null);
        AppBroadcaster.sendRefreshGroupListBrocast();
        AppBroadcaster.sendRefreshMsgBroadcast();

        // The destroy event carries the bare group name again, with event code 2.
        EventBusHelper.sendEvent(
                new GroupDestroyEvent(this.roomJid.split("@")[0], 2));
        EventBusHelper.sendEvent(new RefreshEvent());
        EventBusHelper.sendEvent(new GroupChangedEvent());
    }
}
