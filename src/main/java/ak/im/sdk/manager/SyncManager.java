package ak.im.sdk.manager;

import org.jivesoftware.smack.roster.Roster;
import android.content.Context;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.XMPPConnection;

import java.util.AbstractMap;
import java.util.Map;

import ak.application.AKApplication;
import ak.smack.ProtoIQ;
import app.im.utils.Logger;

/**
 * Keeps the app's data in step with the server.
 */
public class SyncManager {

    private static final SyncManager singleton = new SyncManager();

    public static SyncManager getSingleton() {
        return singleton;
    }

    /**
     * Records that the account's copy of one kind of data (e.g. "my_private_info") is now at the
     * server's version; the next sync asks only for newer data.
     */
    public void updateSyncInfo(String type, long version) {
        String user = AppConfigManager.getInstance().getUsername();
        AKApplication.getInstance().getSharedPreferences("sync_info_" + user, Context.MODE_PRIVATE)
                .edit().putLong(type, version).apply();
    }

    /** IQ that asks for the used and the allowed size of a cloud (AKey cloud) space. */
    public static final String CAPACITY_ELEMENT = "akeycloudcapacity";
    public static final String CAPACITY_NS = "http://akey.im/protocol/xmpp/iq/akeycloud#capacity";

    /**
     * The cloud space of name (a user name or a group's session id): key = bytes used,
     * value = bytes allowed. Throws when there is no connection or the server refuses.
     */
    public Map.Entry<Long, Long> queryAkeyCloudCapacity(String name) throws Exception {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalStateException("not connected");
        }
        Akeychat.AkeyCloudCapacityRequest req = Akeychat.AkeyCloudCapacityRequest.newBuilder().setName(name).build();
        Akeychat.AkeyCloudCapacityResponse resp = Akeychat.AkeyCloudCapacityResponse.parseFrom(
                ProtoIQ.request(connection, CAPACITY_ELEMENT, CAPACITY_NS, req.toByteArray()));
        Logger.i("SyncManager", "capacity of " + name + ": " + resp.getUsed() + "/" + resp.getMax());
        return new AbstractMap.SimpleImmutableEntry<>(resp.getUsed(), resp.getMax());
    }

    /** IQ that stores an uploaded log archive; the answer names where it can be fetched. */
    public static final String LOG_ELEMENT = "uploadlog";
    public static final String LOG_NS = "http://akey.im/protocol/xmpp/iq/uploadlog#set";

    /** Stores the zipped log data on the server; returns its url. */
    public String uploadLog(String type, byte[] zipped) throws Exception {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            // Not logged in (feedback from the pre-login settings): the chosen server's HTTP call.
            LogUploadReply reply = AppConfigManager.getInstance().postForm("/app/upload_log", LogUploadReply.class,
                    "type", type, "data", java.util.Base64.getEncoder().encodeToString(zipped));
            if (reply == null || reply.url == null) {
                throw new IllegalStateException("log upload refused");
            }
            return reply.url;
        }
        Akeychat.LogUploadRequest req = Akeychat.LogUploadRequest.newBuilder().setType(type)
                .setData(com.google.protobuf.ByteString.copyFrom(zipped)).build();
        Akeychat.LogUploadResponse resp = Akeychat.LogUploadResponse.parseFrom(
                ProtoIQ.request(connection, LOG_ELEMENT, LOG_NS, req.toByteArray()));
        return resp.getUrl();
    }

    private XMPPConnection checkedConnection;

    /**
     * After a login: fetches the contacts (roster) from the server and keeps them as the account's
     * friends, then my own public info. Throws when the server does not answer.
     */
    public void syncAll() throws Exception {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalStateException("not connected");
        }
        Roster roster = Roster.getInstanceFor(connection);
        roster.reloadAndWait();
        UserManager.getInstance().saveFriendsFromRoster(roster);
        updateSyncInfo("friends", System.currentTimeMillis());
        // my own public info (nickname, role, avatar...), which "my_public_info" records
        UserManager.getInstance().getAStrangerFromServer(UserManager.getMyStrJid());
        // the account's own emoticons (favourite images)
        EmoticonManager.Companion.getInstance().syncEmoticons();
        app.im.utils.EventBusHelper.sendEvent(new ak.event.FriendSyncFinishEvent());
    }

    /** From now on each change of the contacts the server pushes is saved as it comes. */
    public synchronized void prepareForSyncCheck() {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || connection == checkedConnection) {
            return;
        }
        checkedConnection = connection;
        Roster roster = Roster.getInstanceFor(connection);
        roster.addRosterListener(new org.jivesoftware.smack.roster.AbstractRosterListener() {
            @Override
            public void entriesAdded(java.util.Collection<org.jxmpp.jid.Jid> addresses) {
                changed();
            }

            @Override
            public void entriesUpdated(java.util.Collection<org.jxmpp.jid.Jid> addresses) {
                changed();
            }

            @Override
            public void entriesDeleted(java.util.Collection<org.jxmpp.jid.Jid> addresses) {
                changed();
            }

            private void changed() {
                UserManager.getInstance().saveFriendsFromRoster(roster);
                updateSyncInfo("friends", System.currentTimeMillis());
                app.im.utils.EventBusHelper.sendEvent(new ak.event.ContactRefreshEvent());
            }
        });
    }

    /** The app server's answer to an HTTP log upload. */
    static class LogUploadReply {
        String url;
    }
}
