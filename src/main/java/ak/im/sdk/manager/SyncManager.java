package ak.im.sdk.manager;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.XMPPConnection;

import java.util.AbstractMap;
import java.util.Map;

import ak.smack.AkeyProtoIQ;
import app.im.utils.Logger;

/**
 * Keeps the app's data in step with the server.
 */
public class SyncManager {

    /** IQ that asks for the used and the allowed size of a cloud (AKey cloud) space. */
    public static final String CAPACITY_ELEMENT = "akeycloudcapacity";
    public static final String CAPACITY_NS = "http://akey.im/protocol/xmpp/iq/akeycloud#capacity";

    private static final SyncManager singleton = new SyncManager();

    public static SyncManager getSingleton() {
        return singleton;
    }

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
                AkeyProtoIQ.request(connection, CAPACITY_ELEMENT, CAPACITY_NS, req.toByteArray()));
        Logger.i("SyncManager", "capacity of " + name + ": " + resp.getUsed() + "/" + resp.getMax());
        return new AbstractMap.SimpleImmutableEntry<>(resp.getUsed(), resp.getMax());
    }
}
