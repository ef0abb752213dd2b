/*
 * Acknowledges a received message by sending a message stanza that carries a ReceiptExtension with
 * the message id to the server's receipts address. The address is fixed in the constructor from
 * the server config of that moment. Sending happens only when the connection is effective, and any
 * failure is logged and printed.
 */
package app.worker;

import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import app.im.utils.Logger;

import ak.smack.ReceiptExtension;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class SendRecvReceiptHandler implements Task {
    private final String messageId;
    private String receiptTo;
    private final String logTag = "SendRecvRecpHandler";

    public SendRecvReceiptHandler(String msgid) {
        messageId = msgid;

        ServerConfig serverConfig = AppConfigManager.getInstance().getServer();
        if (null == serverConfig) {
            // Without a config the address is the bare prefix "serverreceipts." with no domain.
            receiptTo = "serverreceipts.";
        }
        else {
            receiptTo = "serverreceipts." + serverConfig.getXmppDomain();
        }
    }

    @Override
    public void execute() {

        Stanza stanza = new Message();
        ReceiptExtension ext = new ReceiptExtension();
        ext.setId(messageId);
        stanza.addExtension(ext);
        stanza.setTo(receiptTo);
        Logger.i(logTag, "send recv recp already:" + stanza.getStanzaId() + ",or id:" + messageId);

        try {
            // When the connection is not effective, the receipt is dropped silently with no retry.
            if (ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
                ConnectionManager.ConnectionStatus.getInstance().getConnection().sendStanza(stanza);
            }
        }
        catch (Exception e) {
            Logger.w(logTag, "some err happened");
            e.printStackTrace();
        }
    }
}
