/*
 * Sends a file message into a group chat room. The group is resolved once at construction from the
 * room name. execute looks up its MultiUserChat, fills the group encryption info early and starts
 * the upload through the base class with session code 4 and the configured cloud storage backend.
 * onProgress requests upload tokens scoped to GroupChat. onComplete builds a groupchat stanza with
 * control, mention, reference and storage properties, optionally encrypts the body, checks that
 * the file and stored message still exist, and sends it through the room. Results go to
 * sendCallback as "error" or "success".
 */
package app.worker;

import ak.event.ChatMessageEvent;
import ak.im.module.Attachment;
import ak.im.module.ChatMessage;
import ak.im.module.Group;
import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.TokenManager;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.Logger;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class SendGroupFileMsgHandler extends BaseSendMsgHandler implements Task {

    /**
     * Resolved once from the constructor's room name; it is null when no group matches, and
     * execute turns that into an error.
     */
    private final Group mGroup;
    /**
     * Room handle set in execute and used by onComplete to send, so onComplete relies on execute
     * having found a room.
     */
    private MultiUserChat muc;

    public SendGroupFileMsgHandler(boolean autoPending, ChatMessage chatMessage, SendResultListener appConfig,String mucName) {
        super(autoPending, chatMessage, appConfig);
        // The room name is mapped to a simple name first, then to the Group.
        mGroup = GroupManager.getInstance().getGroupBySimpleName(GroupManager.getInstance().getSimpleNameByGroupname(mucName));
    }

    @Override
    protected void onProgress(String key, long percent) {
//        if is to use seaweedfs
        if ("seaweedfs".equals(AppConfigManager.getInstance().getServer().getCloudFS())){
            uploadTokenResponse = TokenManager.getSingleton().getSeaweedUploadTokenFromServer(key,percent, Akeychat.ChatType.GroupChat);

        } else if ("qiniu".equals(AppConfigManager.getInstance().getServer().getCloudFS())){
            bucket = TokenManager.getSingleton().getUploadToken(mGroup.getSimpleName(), Akeychat.ChatType.GroupChat, percent);

        } else if (!"aliyun".equals(AppConfigManager.getInstance().getServer().getCloudFS())){
            Logger.w("SendGroupFileMsgHandler", "unknown cloudfs type:" + AppConfigManager.getInstance().getServer().getCloudFS());
        }
    }
    @Override
    protected AKeyManager.AttachEncryptInfo getEncryptInfo() {
        // Computed on first call and cached. execute calls this before uploading, so onComplete
        // reuses the info from that call.
        if (encryptInfo == null) {
            String fileName = chatMessage.getAttachment().getSrcUri();
            encryptInfo = AKeyManager.getInstance().getGroupAttachEncryptInfo(mGroup,fileName);
        }
        return encryptInfo;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onComplete() {
        // The base class completion runs first, on the calling thread, before the stanza work is
        // scheduled on the IO scheduler.
        super.onComplete();
        io.reactivex.Observable.timer(0L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(time -> {
                try {
                    String uid = chatMessage.getUniqueId();
                    // A message marked for destruction is not sent: an event is posted and its
                    // stored row is deleted.
                    if (MessageManager.isInDestroy(uid)) {
                        EventBusHelper.sendEvent(new ChatMessageEvent(chatMessage));
                        MessageManager.getInstance().delMessageByUniqueId(uid);
                        Logger.w("SendGroupFileMsgHandler", "you destroy msg so we burn it and del it in db:"+uid);
                        return;
                    }
                    // Falls back to the message's attachment; if there is none, it stops without
                    // reporting a result.
                    if (attachment == null ){
                        attachment = chatMessage.getAttachment();
                        if (attachment == null ){
                            Logger.i("SendGroupFileMsgHandler","error msg do not continue");
                            return;
                        }
                    }
                    xmppMessage = new Message();

                    MessageManager.addProperty(xmppMessage, "message.prop.id", uid);
                    MessageManager.addProperty(xmppMessage, "message.prop.type", "message.prop.type.ctrl");
                    MessageManager.addProperty(xmppMessage, "message.prop.time", chatMessage.getTime());
                    MessageManager.addProperty(xmppMessage, "message.prop.timestamp", chatMessage.getTimestamp());
                    MessageManager.addProperty(xmppMessage, "message.prop.with", chatMessage.getWith());
                    MessageManager.addProperty(xmppMessage, "message.prop.destroy", chatMessage.getDestroy());
                    // Group-only properties: the attention value, and a chat type fixed to "group"
                    // whatever the message holds.
                    MessageManager.addProperty(xmppMessage, "message.prop.attention", chatMessage.getmAttention());
                    MessageManager.addProperty(xmppMessage, "message.prop.chattype", "group");
                    // Mentioned JIDs are sent as the list's toString text, and only when a list
                    // exists.
                    if (chatMessage.getmBeAtJidsList() != null) {
                        MessageManager.addProperty(xmppMessage, "message.prop.at", chatMessage.getmBeAtJidsList().toString());
                    }
                    String loginJid = ConnectionManager.ConnectionStatus.getInstance().getConnection().getUser().toString();
                    if (loginJid.contains("/")){
                        String loginResource = loginJid.split("/")[1];
                        MessageManager.addProperty(xmppMessage, "message.prop.source_device", loginResource);
                    }
                    xmppMessage.setStanzaId(chatMessage.getUniqueId());
                    // The stanza goes to the room JID held in with, as groupchat type.
                    xmppMessage.setType(Message.Type.groupchat);
                    xmppMessage.setTo(chatMessage.getWith());
                    // This local copy hides the field; both refer to the same attachment here.
                    Attachment attachment = this.attachment;
                    markGifType();
                    String originalMsgUid;
                    String originalMsgSrc;
                    String originalMsgBody;
                    String originalMsgType;
                    byte[] originalMsgHead;
                    // Any security value other than "plain" is encrypted.
                    boolean needEncrypt = !chatMessage.getSecurity().equals("plain");
                    originalMsgUid = attachment.getRefUid();
                    originalMsgSrc = attachment.getRefSrc();
                    originalMsgBody = attachment.getRefBody();
                    originalMsgHead = attachment.getRefMsgHead();
                    originalMsgType = attachment.getRefMsgType();
                    // reference body as it goes out with the message
                    String sentRefBody;

                    if (needEncrypt) {
                        AKeyManager.AttachEncryptInfo encryptInfo = getEncryptInfo();
                        //群聊文件加密
                        String[] encryptData = AKeyManager.getInstance().encryptAttachment(encryptInfo, attachment.dumps(false), originalMsgBody, originalMsgHead, chatMessage);
                        if (encryptData == null) {
                            //如果为空，则表示出错了
                            chatMessage.setStatus("error");
                            sendCallback.onSentResult(chatMessage, null);
                            Logger.w("SendGroupFileMsgHandler", "encrypted data is null");
                            return;

                        }
                        xmppMessage.setBody(encryptData[0]);
                        // The encrypted branch sends the real security value, encryptVer 1 and the
                        // key type, which defaults to "akey.sw".
                        MessageManager.addProperty(xmppMessage, "message.prop.security", chatMessage.getSecurity());
                        MessageManager.addProperty(xmppMessage, "message.prop.encryptVer", (long) 1);
                        String akeyType = chatMessage.getAKeyType();
                        akeyType = TextUtils.isEmpty(akeyType) ? "akey.sw" : akeyType;
                        MessageManager.addProperty(xmppMessage, "message.prop.akey", akeyType);


                        sentRefBody = encryptData.length > 1 ? encryptData[1] : null;
                    } else {
                        // Plain messages always declare security "plain" explicitly.
                        MessageManager.addProperty(xmppMessage, "message.prop.security", "plain");
                        xmppMessage.setBody(attachment.dumps(false));
                        sentRefBody = !TextUtils.isEmpty(originalMsgBody) ? originalMsgBody : null;
                    }
                    // Reference properties are added only when uid, source and original body are
                    // all non-empty.
                    if (!TextUtils.isEmpty(originalMsgUid)
                            && !TextUtils.isEmpty(originalMsgSrc)
                            && !TextUtils.isEmpty(originalMsgBody)) {
                        MessageManager.addProperty(xmppMessage, "message.prop.ref_uid", originalMsgUid);
                        MessageManager.addProperty(xmppMessage, "message.prop.ref_src", originalMsgSrc);
                        MessageManager.addProperty(xmppMessage, "message.prop.ref_body", sentRefBody);
                        MessageManager.addProperty(xmppMessage, "message.prop.ref_original_msg_type", originalMsgType);
                    }
                    Logger.i("SendGroupFileMsgHandler","send file with attachment: " + xmppMessage.getBody());
                    String type = chatMessage.getType();
                    MessageManager.addProperty(xmppMessage, "message.prop.ctrl.msgtype", type);
                    // Storage metadata lists the uploaded object keys and file names together with
                    // the size. For example, an image gives keys [key, thumbKey] and files
                    // [fileName, thumbFileName], a file without a thumbnail key gives one of each,
                    // and other types send empty arrays.
                    JSONObject jsonObject = new JSONObject();
                    JSONArray keys = new JSONArray();
                    JSONArray files = new JSONArray();
                    if ("file".equals(type) || "audio".equals(type)) {
                        keys.add(this.attachment.getKey());
                        files.add(fileName);
                        // Only "file" can add a thumbnail entry, and only when its thumbnail key
                        // is non-empty; audio never adds one.
                        if ("file".equals(type) && !TextUtils.isEmpty(chatMessage.getAttachment().getThumbKey())) {
                            keys.add(chatMessage.getAttachment().getThumbKey());
                            files.add(thumbFileName);
                        }

                        // For "encryption" security, the encrypted upload copy
                        // (<global cache>/<name>.encr) is deleted. This happens only for file and audio.
                        if ("encryption".equals(chatMessage.getSecurity())) {
                            FileUtils.deleteFile(FileUtils.getGlobalCachePath()
                                    + new File(chatMessage.getAttachment().getSrcUri()).getName() + ".encr");
                        }
                    } else if ("image".equals(type) || "video".equals(type)) {
                        keys.add(attachment.getKey());
                        keys.add(attachment.getThumbKey());
                        files.add(fileName);
                        files.add(thumbFileName);
                    }
                    jsonObject.put("keys", keys);
                    jsonObject.put("files", files);
                    jsonObject.put("size", size);
                    MessageManager.addProperty(xmppMessage, "message.prop.storage", jsonObject.toJSONString());

                    // Just before sending, the message fails if its source file is gone or its row
                    // is no longer found by unique id.
                    if (!new File(chatMessage.getAttachment().getSrcUri()).exists()  ||    MessageManager.getInstance().getOneMessageByUniqueId(chatMessage.getUniqueId()) == null) {
                        chatMessage.setStatus("error");
                        sendCallback.onSentResult(chatMessage, null);
                        return;
                    }
                    // Sent through the room handle found in execute rather than through the
                    // connection directly.
                    muc.sendMessage(xmppMessage);

                } catch (Exception e) {
                    // Any exception queues the current xmppMessage offline and skips the success
                    // report below.
                    e.printStackTrace();
                    Logger.w("SendGroupFileMsgHandler", "send group file excp");
                    OfflineMessageStore.getInstance().addOFFLineMessage(xmppMessage);
                    return;
                }
                // Unlike single chats, a completed group send is reported as "success" straight
                // away.
                chatMessage.setStatus("success");
                sendCallback.onSentResult(chatMessage, null);
            });

    }

    @Override
    public void execute() {
        Logger.d("SendGroupFileMsgHandler", "Handler execute");

        if (mGroup != null) {
            // group exists
            muc = GroupManager.getInstance().getMUC(mGroup.getName());
        } else {
            Logger.w("SendGroupFileMsgHandler", "group doesn't exist.");
            muc = null;
        }

        // A missing group or room fails the message before any upload starts.
        if (muc == null) {
            Logger.w("SendGroupFileMsgHandler", "muc is null");
            chatMessage.setStatus("error");
            sendCallback.onSentResult(chatMessage, null);
            return;
        }
        Logger.i("SendGroupFileMsgHandler","mGroup :" + mGroup.getName());
        Logger.i("SendGroupFileMsgHandler","mGroup.isjion :"+ mGroup.isJoined());
        waitForConnection();
        // Fills the encryption info cache before the upload begins.
        getEncryptInfo();

        String sessionType = "groupchat";
        // Group messages always use session code 4 and session type "groupchat".
        session = 4;
        ServerConfig serverConfig = AppConfigManager.getInstance().getServer();
//        if is to use seaweedfs
        if (serverConfig!=null && "seaweedfs".equals(serverConfig.getCloudFS())){
            sendByType(Akeychat.ChatType.GroupChat,serverConfig.getCloudFS());
            return;
        } else if ("qiniu".equals(serverConfig.getCloudFS())){
            sendAttachment(sessionType);
        } else if ("aliyun".equals(serverConfig.getCloudFS())){
            sendByType(Akeychat.ChatType.GroupChat,serverConfig.getCloudFS());
        } else {
            Logger.w("SendGroupFileMsgHandler", "unknown cloudfs type:" + serverConfig.getCloudFS());
        }
    }
}
