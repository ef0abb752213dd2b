/*
 * Handles leaving a group after a kick or another action. It quits the group by name, hides its
 * messages, records the sync time and leaves the MUC room, then broadcasts a message refresh and
 * posts a destroy event and a refresh event. A failure in any step is printed and skips the steps
 * after it, but the broadcast and both events are still sent.
 */
package app.worker;

import app.im.AppBroadcaster;
import ak.im.module.Group;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;

import ak.event.GroupDestroyEvent;
import ak.event.RefreshEvent;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class GroupKickedHandler implements Task {
    private Group group;
    private final String action;
    private final long syncTime;

    private MultiUserChat mucRoom;
    String notice;

    public GroupKickedHandler(Group group, String mucRoom, String action,
                              long syncTime,String notice) {
        this.group = group;
        this.action = action;
        this.syncTime = syncTime;
        this.notice = notice;
    }

    @Override
    public void execute() {
        Logger.d("GroupKickedHandler", "Handler execute");

        String name = "";
        boolean bKick = false;

        try {
            name = this.group.getName();
            GroupManager.getInstance().quitGroup(name);
            MessageManager.getInstance().hideAllMessagesByGroup(name);
            // Only the exact action "kick" selects event code 1; any other action, or an exception
            // thrown before this line, sends 3.
            bKick = "kick".equals(this.action);
            GroupManager.getInstance().updateGroupsListSyncInfo(this.syncTime);
    
            mucRoom = GroupManager.getInstance().getMUC(this.group.getName());
            mucRoom.leave();
    
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppBroadcaster.sendRefreshMsgBroadcast();
    
        EventBusHelper.sendEvent(new GroupDestroyEvent(this.group.getSimpleName(), bKick ? 1 : 3));
        EventBusHelper.sendEvent(new RefreshEvent());
    }
}
