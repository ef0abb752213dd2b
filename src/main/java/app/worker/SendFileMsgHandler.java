/*
 * Sends a file message to a single, unstable, channel or bot chat, or to the user's own account.
 * execute resolves the destination JID and protobuf chat type, picks a numeric session code and
 * starts the upload through the base class, using the cloud storage backend named in the server
 * config. onProgress fetches upload tokens for that backend, and onComplete builds the XMPP stanza
 * with control, reference and storage properties on the IO scheduler, optionally encrypts the
 * attachment, and sends it. Results go to sendCallback with status "error" or "inprogress".
 * execute has to run before the upload callbacks, because chatType and chatJid are set there.
 */
package app.worker;

import ak.event.ChatMessageEvent;
import ak.event.ToastEventFactory;
import app.im.StringRes;
import ak.im.module.ChatMessage;
import ak.im.module.ServerConfig;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.TokenManager;
import ak.im.sdk.manager.UnstableChatManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.im.utils.StringUtils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.asim.protobuf.Akeychat;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.BareJid;

public class SendFileMsgHandler extends BaseSendMsgHandler implements Task {
    /**
     * Read in execute only for its null check; onComplete fetches the current connection again
     * instead of using this field.
     */
    private XMPPConnection connection;
    /**
     * When true, execute reports the message as an error right after it sets chatJid and chatType,
     * and nothing is uploaded.
     */
    private final boolean failed;
    /**
     * Recipient set in execute and used by onComplete; for key-assistant chats it is the
     * customerservice domain JID, not the peer.
     */
    private BareJid chatJid;
    /**
     * Token scope for onProgress, derived in execute: "channel" gives ChannelChat, "bot" gives
     * BotChat, and any other value, including "single" and "unstable", gives SingleChat.
     */
    private Akeychat.ChatType chatType;

    public SendFileMsgHandler(boolean autoPending, boolean failed, ChatMessage chatMessage, SendResultListener appConfig) {
        super(autoPending, chatMessage, appConfig);
        this.failed = failed;
    }

    @Override
    protected void onProgress(String key, long percent) {
        // The part of the peer JID before the first "@" is the token name used for qiniu.
        String name = chatMessage.getWith().split("@")[0];

//        if is to use seaweedfs
        if ("seaweedfs".equals(AppConfigManager.getInstance().getServer().getCloudFS())){
            uploadTokenResponse = TokenManager.getSingleton().getSeaweedUploadTokenFromServer(key,percent,chatType);

        } else if ("qiniu".equals(AppConfigManager.getInstance().getServer().getCloudFS())){
            bucket = TokenManager.getSingleton().getUploadToken(name, chatType, percent);

        } else if (!"aliyun".equals(AppConfigManager.getInstance().getServer().getCloudFS())){
            Logger.w("SendFileMsgHandler", "unknown cloudfs type:" + AppConfigManager.getInstance().getServer().getCloudFS());
        }
    }
    @Override
    protected AKeyManager.AttachEncryptInfo getEncryptInfo() {
        // Computed once per handler from the chat user and the attachment's source path, then
        // cached, so later calls return the same info.
        if (encryptInfo == null) {
            String fileName = chatMessage.getAttachment().getSrcUri();
            encryptInfo = AKeyManager.getInstance().getSingleAttachEncryptInfo(getChatUser(), fileName);
        }
        return encryptInfo;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onComplete() {
        // A zero-delay timer moves building and sending the stanza onto the RxJava IO scheduler,
        // off the thread that called onComplete.
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(time -> {
                    try {
                        String uid = chatMessage.getUniqueId();
                        // A message marked for destruction is not sent: an event is posted so
                        // views refresh, and its stored row is deleted.
                        if (MessageManager.isInDestroy(uid)) {
                            EventBusHelper.sendEvent(new ChatMessageEvent(chatMessage));
                            MessageManager.getInstance().delMessageByUniqueId(uid);
                            Logger.w("SendFileMsgHandler", "you destroy msg so we burn it and del it in db:" + uid);
                            return;
                        }
                        // Falls back to the message's own attachment. If there is still none, it
                        // stops without reporting any result to sendCallback.
                        if (attachment == null) {
                            attachment = chatMessage.getAttachment();
                            if (attachment == null) {
                                Logger.i("SendFileMsgHandler", "error msg do not continue");
                                return;
                            }
                        }
                        xmppMessage = new Message();
                        xmppMessage.setType(Message.Type.chat);
                        MessageManager.addProperty(xmppMessage, "message.prop.id", uid);
                        MessageManager.addProperty(xmppMessage, "message.prop.type", "message.prop.type.ctrl");
                        MessageManager.addProperty(xmppMessage, "message.prop.time", chatMessage.getTime());
                        MessageManager.addProperty(xmppMessage, "message.prop.timestamp", chatMessage.getTimestamp());
                        String with = chatMessage.getWith();
                        /**
                         * 如果发给自己的密钥助手改道去了密钥助手
                         */
                        if (ActivityNavigator.isAKeyAssistant(with)) {
                            // Keeps the peer's domain after "@", so the with property names the
                            // customerservice service of that domain, matching chatJid from
                            // execute.
                            with = "customerservice." + with.split("@")[1];
                        }

                        MessageManager.addProperty(xmppMessage, "message.prop.with", with);
                        MessageManager.addProperty(xmppMessage, "message.prop.destroy", chatMessage.getDestroy());
                        String loginJid = ConnectionManager.ConnectionStatus.getInstance().getConnection().getUser().toString();
                        // For a full JID of the form bare/resource, the text after the first "/"
                        // is sent as the source device; a bare login JID sends none.
                        if (loginJid.contains("/")) {
                            String loginResource = loginJid.split("/")[1];
                            MessageManager.addProperty(xmppMessage, "message.prop.source_device", loginResource);
                        }

                        MessageManager.addProperty(xmppMessage, "message.prop.chattype", chatMessage.getChatType());
                        markGifType();
                        String originalMsgUid = attachment.getRefUid();
                        String originalMsgSrc = attachment.getRefSrc();
                        String originalMsgBody = attachment.getRefBody();
                        String originalMsgType = attachment.getRefMsgType();
                        byte[] originalMsgHead = attachment.getRefMsgHead();
                        // Every security value other than "plain", including null, takes the
                        // encrypted path.
                        boolean needEncrypt = !"plain".equals(chatMessage.getSecurity());
                        MessageManager.addProperty(xmppMessage, "message.prop.security", chatMessage.getSecurity());
                        // reference body and head as they go out with the message
                        String sentRefBody;
                        String sentRefHead;
                        if (needEncrypt) {
                            String akeyType = chatMessage.getAKeyType();
                            // A null or empty key type falls back to "akey.sw".
                            akeyType = TextUtils.isEmpty(akeyType) ? "akey.sw" : akeyType;
                            MessageManager.addProperty(xmppMessage, "message.prop.akey", akeyType);
                            MessageManager.addProperty(xmppMessage, "message.prop.encryptVer", (long) 1);
                            String dataToEncrypt = attachment.dumps(false);
                            Logger.i("SendFileMsgHandler", "before sending size:" + dataToEncrypt.length());
                            AKeyManager.AttachEncryptInfo encryptInfo = getEncryptInfo();
                            // Returns the encrypted body at index 0 and, when present, the
                            // encrypted reference body at index 1 and reference head at index 2; a
                            // shorter array leaves those null.
                            String[] encryptData = AKeyManager.getInstance().encryptAttachment(encryptInfo, dataToEncrypt, originalMsgBody, originalMsgHead, chatMessage);
                            if (encryptData == null) {
                                //如果为空，则表示出错了
                                chatMessage.setStatus("error");
                                // The error is reported through the callback and nothing is sent
                                // or queued offline.
                                sendCallback.onSentResult(chatMessage, null);
                                Logger.w("SendFileMsgHandler", "encrypted data is null");
                                return;

                            }
                            xmppMessage.setBody(encryptData[0]);
                            sentRefBody = encryptData.length > 1 ? encryptData[1] : null;
                            sentRefHead = encryptData.length > 2 ? encryptData[2] : null;
                        } else {
                            xmppMessage.setBody(chatMessage.getAttachment().dumps(false));
                            // In plain mode the reference body goes out unchanged and no reference
                            // head is sent.
                            sentRefBody = TextUtils.isEmpty(originalMsgBody) ? null : originalMsgBody;
                            sentRefHead = null;
                        }
                        // Reference properties are added only when uid, source and original body
                        // are all non-empty; the body sent is the encrypted one whenever
                        // encryption was used.
                        if (!TextUtils.isEmpty(originalMsgUid)
                                && !TextUtils.isEmpty(originalMsgSrc)
                                && !TextUtils.isEmpty(originalMsgBody)) {
                            MessageManager.addProperty(xmppMessage, "message.prop.ref_uid", originalMsgUid);
                            MessageManager.addProperty(xmppMessage, "message.prop.ref_src", originalMsgSrc);
                            MessageManager.addProperty(xmppMessage, "message.prop.ref_body", sentRefBody);
                            MessageManager.addProperty(xmppMessage, "message.prop.ref_original_msg_type", originalMsgType);
                            // The reference head is included only when encryption produced one.
                            if (!TextUtils.isEmpty(sentRefHead)) {
                                MessageManager.addProperty(xmppMessage, "message.prop.ref_original_msg_head", sentRefHead);
                            }
                        }
                        Logger.w("SendFileMsgHandler", "mSendMsg the getTime is " + chatMessage.getTime());
                        String type = chatMessage.getType();
                        MessageManager.addProperty(xmppMessage, "message.prop.ctrl.msgtype", type);

                        // The stanza id and the id property both carry the message's unique id.
                        xmppMessage.setStanzaId(chatMessage.getUniqueId());
                        if ("unstable".equals(chatMessage.getChatType())) {
                            Logger.i("SendFileMsgHandler", "is unstable msg");
                            MessageManager.addProperty(xmppMessage, "message.prop.unstablechatowner", chatMessage.getUnStableChatOwner());
                            // Unstable chats also carry their owner and the session id that
                            // UnstableChatManager reports as active.
                            MessageManager.addProperty(xmppMessage, "message.prop.unstable.sessionid", UnstableChatManager.getIntance().getmActiveUnstableChatID());
                        }
                        // Checked just before sending: if the source path is no longer valid, a
                        // toast is shown and the message fails without being sent.
                        if (!FileUtils.checkPathValid(chatMessage.getAttachment().getSrcUri())) {
                            EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(StringUtils.getStrByResId(StringRes.media_file_does_not)));
                            chatMessage.setStatus("error");
                            sendCallback.onSentResult(chatMessage, null);
                            return;
                        }
                        // Storage metadata must be added before the stanza goes out. It goes on the
                        // connection current now, which may have been made again since execute.
                        addStorageProperty(xmppMessage, type);
                        // The recipient comes from execute, not from the with property set above.
                        xmppMessage.setTo(chatJid);
                        ConnectionManager.ConnectionStatus.getInstance().getConnection().sendStanza(xmppMessage);
                    } catch (Exception e) {
                        // Any failure while building or sending queues the current xmppMessage
                        // offline and skips the status update below.
                        e.printStackTrace();
                        Logger.w("SendFileMsgHandler", "send file msg error");
                        OfflineMessageStore.getInstance().addOFFLineMessage(xmppMessage);
                        return;
                    }
                    // Only a completed send reaches this point. The status becomes "inprogress",
                    // not "success", before the callback.
                    chatMessage.setStatus("inprogress");
                    sendCallback.onSentResult(chatMessage, null);

                });

    }

    @Override
    public void execute() {
        Logger.d("SendFileMsgHandler", "Handler execute");

        String to = chatMessage.getWith();
        // The connection is checked for null only on the non-assistant route. onComplete sends on
        // the connection current then.
        connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        // Key-assistant chats go to customerservice.<peer domain> and skip the connection null
        // check.
        if (ActivityNavigator.isAKeyAssistant(to)) {
            chatJid = UserManager.getDomainJid("customerservice." + chatMessage.getWith().split("@")[1]);
        } else {
            chatJid = UserManager.getEntityJid(to);
            if (connection == null) {
                chatMessage.setStatus("error");
                sendCallback.onSentResult(chatMessage, null);
                Logger.w("SendFileMsgHandler", "chat is null");
                return;
            }
        }
        String chatTypeStr = chatMessage.getChatType();
        String sessionType = "channel";

        if ("channel".equals(chatTypeStr)) {
            chatType = Akeychat.ChatType.ChannelChat;
        } else if ("bot".equals(chatTypeStr)) {
            chatType = Akeychat.ChatType.BotChat;
        } else {
            chatType = Akeychat.ChatType.SingleChat;
        }

        // Checked after chatJid and chatType are set, so a handler created as failed still has
        // them filled in.
        if (failed) {
            chatMessage.setStatus("error");
            sendCallback.onSentResult(chatMessage, null);
            Logger.w("SendFileMsgHandler", "is error");
            return;
        }

        waitForConnection();

        ServerConfig serverConfig = AppConfigManager.getInstance().getServer();

        // The self check comes first, so a message to the user's own JID gets session 1 whatever
        // its chat type. For example, "single" to another user gives session 2 and sessionType
        // "chat".
        if (UserManager.getInstance().isUserMebyJID(chatMessage.getWith())) {
            sessionType = "miyun";
            session = 1;
        } else if ("single".equals(chatMessage.getChatType())
                ||   "unstable".equals(chatMessage.getChatType())) {
            sessionType = "chat";
            session = 2;
        } else if ("channel".equals(chatMessage.getChatType())
                ) {
            sessionType = "channel";
            session = 3;
        }else if ("bot".equals(chatMessage.getChatType())) {
            sessionType = "bot";
            session = 5;
        }  else {
            Logger.w("SendFileMsgHandler", "illegal session");
            // Any other chat type, "group" for instance, stops here before any upload.
            setErrorStatus();
            return;
        }

        // seaweedfs and aliyun upload through sendByType with the protobuf chat type, and qiniu
        // through sendAttachment with the session type string; an unknown backend is only logged
        // and the message status is left unchanged.
        if (serverConfig != null && "seaweedfs".equals(serverConfig.getCloudFS())) {
            sendByType(chatType, serverConfig.getCloudFS());
            return;
        } else if ("qiniu".equals(serverConfig.getCloudFS())) {
            sendAttachment(sessionType);
        } else if ("aliyun".equals(serverConfig.getCloudFS())) {
            sendByType(chatType, serverConfig.getCloudFS());
        } else {
            Logger.w("SendFileMsgHandler", "unknown cloudfs type:" + serverConfig.getCloudFS());
        }
    }

    protected User getChatUser() {
        // A message to the user's own account uses the current user; otherwise the user is looked
        // up by the part of the peer JID before "@".
        boolean isSelf = UserManager.getInstance().isUserMebyJID(chatMessage.getWith());
        return isSelf ? UserManager.getInstance().getUserMe() : UserManager.getInstance().getUserInfoByName(chatMessage.getWith().split("@")[0]);

    }

}
