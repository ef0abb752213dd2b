package ak.core;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UnstableChatManager;

/**
 * The unstable (peer-to-peer) chat service that AKCoreService hands to the screens bound to it:
 * it tells the peer of the temporary chat's timer setting and of its end.
 */
public class UnstableChatService {

    /**
     * Sends the peer the burn timer set here (UnstableChatManager's send setting and its time), for
     * the chat chatId. Throws when it could not be sent.
     */
    public void unstablechat_config(String me, String peer, String chatId) throws RemoteException {
        Map<String, String> props = new HashMap<>();
        props.put("message.prop.unstable.sessionid", chatId);
        props.put("message.prop.unstable.settime", UnstableChatManager.getIntance().getmSendSetTime());
        props.put("message.prop.unstable.configtime", UnstableChatManager.getIntance().getmSendConfigTime());
        send(peer, "unstablechat_config", props);
    }

    /** Tells the peer that the chat chatId ended here; the next chat starts a new session. */
    public void unstablechat_destroy(String me, String peer, String chatId) throws RemoteException {
        Map<String, String> props = new HashMap<>();
        props.put("message.prop.unstable.sessionid", chatId);
        try {
            send(peer, "unstablechat_destroy", props);
        } finally {
            UnstableChatManager.getIntance().closeChat();
        }
    }

    private static void send(String peer, String type, Map<String, String> props) throws RemoteException {
        try {
            MessageManager.sendCtrlMessage(peer, type, type, props);
        } catch (Exception e) {
            throw new RemoteException(type + " not sent: " + e.getMessage());
        }
    }
}
