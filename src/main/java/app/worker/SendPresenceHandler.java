/*
 * Sends an available presence carrying a status string over the XMPP connection. Without an
 * authenticated connection it does nothing. When the app is not online, or the send fails, it
 * waits 5 seconds on the current thread and reposts the status as a SendPresenceEvent, except for
 * "update.info", which is dropped.
 */
package app.worker;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import app.im.utils.Logger;

import ak.event.SendPresenceEvent;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class SendPresenceHandler implements Task {
    /**
     * Passed through unchanged as the presence status; the value "update.info" is never retried.
     */
    private String status = null;
    private final String logTag = "SendPresenceHandler";

    public SendPresenceHandler(String status) {
        super();
        this.status = status;
    }

    @Override
    public void execute() {
        Logger.i(logTag, "send presence to server,status:" + status);
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            Logger.w(logTag, "not authenticated do not send presence");
            return;
        }

        if (!AppConfigManager.getInstance().isOnline()) {
            Logger.w(logTag, "is not online");
            if (!"update.info".equals(status)) {
                try {
                    // Sleeps on the thread running execute, so the caller is blocked for 5 s
                    // before the retry event is posted. An interrupt is only printed here, while
                    // repostUnlessUpdateInfo restores the flag.
                    Thread.sleep(5000);
                }
                catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
              EventBus.getDefault().post(new SendPresenceEvent(status));
            }
            return;
        }

        Presence p = new Presence(Presence.Type.available);
        p.setStatus(status);
        try {
            connection.sendStanza(p);
        }
        catch (SmackException.NotConnectedException e1) {
            e1.printStackTrace();
            repostUnlessUpdateInfo();
        }
        catch (InterruptedException e1) {
            e1.printStackTrace();
            // Restores the interrupt flag; the sleep in repostUnlessUpdateInfo then throws at
            // once, so the retry is posted without the 5 s wait.
            Thread.currentThread().interrupt();
            repostUnlessUpdateInfo();
        }
    }

    /** As when offline: after 5 s the status is posted again to retry; "update.info" is dropped. */
    private void repostUnlessUpdateInfo() {
        if (!"update.info".equals(status)) {
            try {
                Thread.sleep(5000);
            }
            catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
            }
            EventBus.getDefault().post(new SendPresenceEvent(status));
        }
    }

}
