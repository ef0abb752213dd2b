package ak.im.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jxmpp.jid.impl.JidCreate;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ak.db.ChatSessionCache;
import ak.im.module.IMMessage;
import ak.smack.ProtoIQ;
import com.asim.protobuf.Akeychat;
import org.jivesoftware.smack.packet.IQ;
import ak.event.ChatMessageEvent;
import ak.im.module.ChatMessage;
import app.im.utils.DateUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.worker.BaseHandler;
import app.worker.Task;
import io.reactivex.Observable;

/**
 * Chat messages: builds them, keeps them in the account's database, sends them over the XMPP
 * connection with their properties, and takes in those that arrive.
 */
public class MessageManager {

    private static final String TAG = "MessageManager";

    private static final MessageManager instance = new MessageManager();

    /** Messages the user destroyed while they were still being sent. */
    private static final Set<String> destroying = ConcurrentHashMap.newKeySet();

    private ChatSessionCache dbHelper;
    private XMPPConnection listenedConnection;

    private final ExecutorService dbTasks = Executors.newSingleThreadExecutor(r -> new Thread(r, "message-db"));

    private final StanzaListener incomingListener = stanza -> handleIncoming((Message) stanza);

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * Works on dbHelper's database from now on and takes in the messages that arrive on the
     * current connection.
     */
    public synchronized void init(Context context, ChatSessionCache dbHelper) {
        this.dbHelper = dbHelper;
        EventBusHelper.register(this);
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (connection != null && connection != listenedConnection) {
            if (listenedConnection != null) {
                listenedConnection.removeAsyncStanzaListener(incomingListener);
            }
            connection.addAsyncStanzaListener(incomingListener, new StanzaTypeFilter(Message.class));
            // friend requests wait in the notification session for the user's answer
            org.jivesoftware.smack.roster.Roster.getInstanceFor(connection)
                    .setSubscriptionMode(org.jivesoftware.smack.roster.Roster.SubscriptionMode.manual);
            listenedConnection = connection;
        }
    }

    /** The messages picked for a batch forward (transmit), in pick order. */
    private final List<ChatMessage> waitingForTransmit = new java.util.concurrent.CopyOnWriteArrayList<>();

    public List<ChatMessage> getWaitingForTransmit() {
        return waitingForTransmit;
    }

    /** Forgets the messages waiting to be forwarded. */
    public void clearWaitingTransmitList() {
        waitingForTransmit.clear();
    }

    /** Adds messages (in order) to those waiting to be forwarded. */
    public void setWaitingForTransmit(List<ChatMessage> messages) {
        waitingForTransmit.addAll(messages);
    }

    /** The saved message a screen was handed by its unique id (key), or null. */
    public static ChatMessage getTmpMsg(String key) {
        return key == null ? null : instance.getOneMessageByUniqueId(key);
    }

    /**
     * A copy of message (type, content, destroy mode, security) as a new outgoing message to with
     * of chatType, not yet saved or sent.
     */
    public static ChatMessage copyForTransmit(ChatMessage message, String with, String chatType) {
        ChatMessage copy = generateOneTextMessage(message.getContent(), chatType, with, message.getDestroy(), null, null);
        copy.setType(message.getType());
        if (message.getSecurity() != null) {
            copy.setSecurity(message.getSecurity());
        }
        return copy;
    }

    /** A new outgoing "articles" message to with that carries the one article info. */
    public static ChatMessage generateOneArticleMessage(IMMessage.ArticleMsgInfo info, String chatType, String with) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(true);
        json.put("id", info.id);
        json.put("title", info.title);
        json.put("imageUrl", info.imageUrl);
        json.put("timestamp", info.timestamp);
        json.put("canForward", info.h);
        com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
        array.add(json);
        ChatMessage message = generateOneTextMessage(array.toJSONString(), chatType, with, "never_burn", null, null);
        message.setType("articles");
        return message;
    }

    /** Queues database work behind the work already queued. */
    public void addDBHandler(BaseHandler task) {
        dbTasks.execute(() -> {
            try {
                task.execute();
            } catch (RuntimeException e) {
                Logger.w(TAG, "db task failed: " + e);
            }
        });
    }

    /** Adds a property (XEP-0131 style JIVE properties) to an outgoing stanza; a null value adds none. */
    public static void addProperty(Message message, String name, Object value) {
        if (value == null) {
            return;
        }
        JivePropertiesManager.addProperty(message, name, value);
    }

    /** A property of a received stanza as text, or null. */
    public static String getProperty(Message message, String name) {
        Object value = JivePropertiesManager.getProperty(message, name);
        return value == null ? null : value.toString();
    }

    /**
     * A new outgoing text message to with, not yet saved or sent. at names the members mentioned
     * (group chats), attention marks a message for special attention; both may be null.
     */
    public static ChatMessage generateOneTextMessage(String content, String chatType, String with, String destroy,
                                                     String at, String attention) {
        ChatMessage message = new ChatMessage();
        message.setUniqueId(UUID.randomUUID().toString());
        message.setType("text");
        message.setContent(content);
        message.setChatType(chatType);
        message.setWith(with);
        message.setDestroy(destroy);
        message.setDir("send_message");
        message.setReadStatus("read");
        message.setStatus("inprogress");
        message.setSecurity("plain");
        message.setTime(DateUtils.getCurDateStr());
        message.setTimestamp(String.valueOf(System.currentTimeMillis()));
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (connection != null && connection.getUser() != null) {
            message.setFrom(connection.getUser().asBareJid().toString());
        }
        message.setTo(with);
        return message;
    }

    /**
     * Saves each message and sends it on the current connection, in order. Each ends "success"
     * once the stanza went out, or "error" (saved as such) when there is no usable connection.
     */
    public static Observable<ChatMessage> saveAndSendMessages(ChatMessage... messages) {
        return Observable.fromArray(messages).map(message -> {
            instance.saveMessage(message);
            instance.send(message);
            return message;
        });
    }

    private void send(ChatMessage chatMessage) {
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        try {
            if (connection == null || !connection.isAuthenticated()) {
                throw new IllegalStateException("no connection");
            }
            Message message = new Message(JidCreate.from(chatMessage.getWith()),
                    "group".equals(chatMessage.getChatType()) ? Message.Type.groupchat : Message.Type.chat);
            message.setStanzaId(chatMessage.getUniqueId());
            addProperty(message, "message.prop.id", chatMessage.getUniqueId());
            addProperty(message, "message.prop.type", "message.prop.type.chat");
            addProperty(message, "message.prop.time", chatMessage.getTime());
            addProperty(message, "message.prop.timestamp", chatMessage.getTimestamp());
            addProperty(message, "message.prop.with", chatMessage.getWith());
            addProperty(message, "message.prop.chattype", chatMessage.getChatType());
            addProperty(message, "message.prop.destroy", chatMessage.getDestroy());
            addProperty(message, "message.prop.security", chatMessage.getSecurity());
            for (java.util.Map.Entry<String, String> extra : chatMessage.getExtraProperties().entrySet()) {
                addProperty(message, extra.getKey(), extra.getValue());
            }
            message.setBody(chatMessage.getContent());
            connection.sendStanza(message);
            chatMessage.setStatus("success");
        } catch (Exception e) {
            Logger.w(TAG, "send failed " + chatMessage.getUniqueId() + ": " + e);
            chatMessage.setStatus("error");
        }
        updateStatus(chatMessage.getUniqueId(), chatMessage.getStatus());
    }

    /** Takes in a received chat message: saves it as unread and tells the screens. */
    void handleIncoming(Message message) {
        String kind = getProperty(message, "message.prop.type");
        if ("message.prop.type.ctrl".equals(kind)) {
            handleCtrl(message);
            return;
        }
        if (!"message.prop.type.chat".equals(kind) || message.getFrom() == null) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        String id = getProperty(message, "message.prop.id");
        chatMessage.setUniqueId(id != null ? id : message.getStanzaId());
        if (getOneMessageByUniqueId(chatMessage.getUniqueId()) != null) {
            return;
        }
        chatMessage.setType("text");
        chatMessage.setContent(message.getBody());
        // a red packet: its body (wallet id, greeting, split) is kept as the content
        String redPacket = getProperty(message, "message.prop.redpacket");
        if (redPacket != null) {
            chatMessage.setType("redpacket");
            chatMessage.setContent(redPacket);
        }
        chatMessage.setFrom(senderOf(message));
        chatMessage.setWith(message.getFrom().asBareJid().toString());
        chatMessage.setTo(message.getTo() == null ? null : message.getTo().asBareJid().toString());
        String chatType = getProperty(message, "message.prop.chattype");
        chatMessage.setChatType(chatType != null ? chatType : "single");
        chatMessage.setTime(getProperty(message, "message.prop.time"));
        chatMessage.setTimestamp(getProperty(message, "message.prop.timestamp"));
        chatMessage.setDestroy(getProperty(message, "message.prop.destroy"));
        String security = getProperty(message, "message.prop.security");
        chatMessage.setSecurity(security != null ? security : "plain");
        chatMessage.setDir("recv_message");
        chatMessage.setReadStatus("unread");
        chatMessage.setStatus("success");
        saveMessage(chatMessage);
        sendRecvReceipt(chatMessage.getUniqueId());
        takeInUnstable(message, chatMessage);
        EventBusHelper.sendEvent(new ChatMessageEvent(chatMessage));
    }

    /**
     * Tells the server's receipts service that the message id arrived here (SendRecvReceiptHandler),
     * in the background, while the user's privacy setting lets receipts go.
     */
    private void sendRecvReceipt(String id) {
        if (id != null && AppConfigManager.getInstance().getPrivacyRecvAndReadSwitch()) {
            sendTasks.execute(() -> new app.worker.SendRecvReceiptHandler(id).execute());
        }
    }

    /** A received message of a temporary (burn) chat: its session becomes the open one, the screens are told. */
    private static void takeInUnstable(Message message, ChatMessage chatMessage) {
        if ("unstable".equals(chatMessage.getChatType())) {
            UnstableChatManager.getIntance().onMessageReceived(
                    getProperty(message, "message.prop.unstable.sessionid"), chatMessage.getWith());
            EventBusHelper.sendEvent(new ak.event.ChatUserEvent(chatMessage.getWith()));
            if (!chatMessage.getWith().equals(ak.application.AKApplication.getsCurrentChatUser())) {
                FriendRequestManager.getInstance().notifyUnstableMessage(chatMessage.getWith());
            }
        }
    }

    /** Sends a ctrl message of ctrlType to the user to, with body and the extra properties given. */
    public static void sendCtrlMessage(String to, String ctrlType, String body, java.util.Map<String, String> props)
            throws Exception {
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalStateException("no connection");
        }
        Message message = new Message(JidCreate.from(to), Message.Type.chat);
        addProperty(message, "message.prop.id", UUID.randomUUID().toString());
        addProperty(message, "message.prop.type", "message.prop.type.ctrl");
        addProperty(message, "message.prop.ctrl.msgtype", ctrlType);
        addProperty(message, "message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        for (java.util.Map.Entry<String, String> prop : props.entrySet()) {
            if (prop.getValue() != null) {
                addProperty(message, prop.getKey(), prop.getValue());
            }
        }
        message.setBody(body);
        connection.sendStanza(message);
    }

    /**
     * Tells the peer jid that the messages ids (of a chat of chatType) were read here: a ctrl
     * "message_read" whose body is the ids, comma-separated. Sent in the background; a failure is logged.
     */
    public static void setReadToServer(List<String> ids, String jid, String chatType) {
        java.util.Map<String, String> props = new java.util.HashMap<>();
        props.put("message.prop.chattype", chatType);
        instance.sendTasks.execute(() -> {
            try {
                sendCtrlMessage(jid, "message_read", android.text.TextUtils.join(",", ids), props);
            } catch (Exception e) {
                Logger.w(TAG, "read receipt not sent: " + e);
            }
        });
    }

    /** The saved messages of the temporary (burn) chat with with, oldest first. */
    public List<ChatMessage> queryUnstableMessagesWith(String with) {
        ChatSessionCache db = dbHelper;
        if (db == null) {
            return new java.util.ArrayList<>();
        }
        return db.queryForList(MessageManager::mapMessage, "SELECT * FROM " + ChatSessionCache.TABLE_MESSAGES
                + " WHERE with_jid=? AND chat_type=? ORDER BY timestamp, rowid", new String[]{with, "unstable"});
    }

    /**
     * Who sent a received message: its bare JID; for a group message (with the room) the member
     * who sent it, whose room nick is the account name.
     */
    private static String senderOf(Message message) {
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (message.getType() == Message.Type.groupchat && message.getFrom().hasResource() && connection != null) {
            return message.getFrom().getResourceOrEmpty() + "@" + connection.getXMPPServiceDomain();
        }
        return message.getFrom().asBareJid().toString();
    }

    /** Saves (or replaces) a message in the database; without a database it is kept nowhere. */
    public void saveMessage(ChatMessage message) {
        ChatSessionCache db = dbHelper;
        if (db == null) {
            Logger.w(TAG, "no db, message not saved " + message.getUniqueId());
            return;
        }
        ContentValues values = new ContentValues();
        values.put("unique_id", message.getUniqueId());
        values.put("with_jid", message.getWith());
        values.put("from_jid", message.getFrom());
        values.put("to_jid", message.getTo());
        values.put("chat_type", message.getChatType());
        values.put("type", message.getType());
        values.put("content", message.getContent());
        values.put("time", message.getTime());
        values.put("timestamp", parseLong(message.getTimestamp()));
        values.put("status", message.getStatus());
        values.put("read_status", message.getReadStatus());
        values.put("dir", message.getDir());
        values.put("security", message.getSecurity());
        values.put("destroy", message.getDestroy());
        values.put("unstable_owner", message.getUnStableChatOwner());
        values.put("attention", message.getmAttention());
        values.put("attachment", message.getAttachment() == null ? null : message.getAttachment().dumps(true));
        db.insertOrReplace(ChatSessionCache.TABLE_MESSAGES, values);
    }

    private void updateStatus(String uniqueId, String status) {
        updateMessages("unique_id=?", uniqueId, "status", status);
    }

    /** Sets one column (a String or Integer value, or null) of the saved messages that match where; not before the database is open. */
    private void updateMessages(String where, String arg, String column, Object value) {
        ChatSessionCache db = dbHelper;
        if (db == null || arg == null) {
            return;
        }
        ContentValues values = new ContentValues();
        if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else {
            values.put(column, (String) value);
        }
        db.update(ChatSessionCache.TABLE_MESSAGES, values, where, new String[]{arg});
    }

    /** The saved message with this id, or null. */
    public ChatMessage getOneMessageByUniqueId(String uniqueId) {
        ChatSessionCache db = dbHelper;
        if (db == null || uniqueId == null) {
            return null;
        }
        return db.queryForObject(MessageManager::mapMessage,
                "SELECT * FROM " + ChatSessionCache.TABLE_MESSAGES + " WHERE unique_id=?", new String[]{uniqueId});
    }

    /**
     * The saved messages with with: the newest limit of them after skipping the offset newest (a chat
     * screen's page), oldest first.
     */
    public List<ChatMessage> queryMessagesWith(String with, int offset, int limit) {
        return dbHelper.queryForList(MessageManager::mapMessage,
                "SELECT * FROM (SELECT rowid AS row_order, * FROM " + ChatSessionCache.TABLE_MESSAGES
                        + " WHERE with_jid=? AND hidden=0 ORDER BY timestamp DESC, rowid DESC LIMIT ? OFFSET ?)"
                        + " ORDER BY timestamp, row_order",
                new String[]{with, String.valueOf(limit), String.valueOf(offset)});
    }

    /** Deletes the message from the database and forgets that it was being destroyed. */
    public void delMessageByUniqueId(String uniqueId) {
        destroying.remove(uniqueId);
        if (dbHelper != null) {
            dbHelper.delete(ChatSessionCache.TABLE_MESSAGES, "unique_id=?", new String[]{uniqueId});
        }
    }

    /** The IQ that deletes a single chat's messages from the server's history. */
    public static final String DELETE_ELEMENT = "deletechatmessages";
    public static final String DELETE_NAMESPACE = "http://akey.im/protocol/xmpp/iq/deletechatmessages";

    /**
     * Deletes messages of the single chat sessionId from the server and then from this device.
     * Returns "success", or the server's (or the connection's) reason for failing.
     */
    public String delSingleChatMsgToServer(String sessionId, List<IMMessage> messages) {
        Akeychat.DeleteChatMessagesRequest.Builder request = Akeychat.DeleteChatMessagesRequest.newBuilder()
                .setSessionId(sessionId == null ? "" : sessionId);
        for (IMMessage message : messages) {
            request.addUniqueIds(message.getUniqueId());
        }
        try {
            Akeychat.OpBaseResult result = Akeychat.DeleteChatMessagesResponse.parseFrom(ProtoIQ.query(
                    DELETE_ELEMENT, DELETE_NAMESPACE, IQ.Type.set, request.build().toByteArray())).getResult();
            if (result.getReturnCode() != 0) {
                return result.getDescription();
            }
        } catch (Exception e) {
            Logger.w(TAG, "delete on server failed: " + e);
            return String.valueOf(e.getMessage());
        }
        for (IMMessage message : messages) {
            delMessageByUniqueId(message.getUniqueId());
        }
        return "success";
    }

    /** Messages handed from one screen to the next (by unique id), e.g. to a preview. */
    private static final java.util.Map<String, ChatMessage> tmpMessages = new ConcurrentHashMap<>();

    /** Keeps a message for the screen about to be opened with its unique id. */
    public static void addOneMsgIntoTmp(ChatMessage message) {
        tmpMessages.put(message.getUniqueId(), message);
    }

    /** The message kept under uniqueId by {@link #addOneMsgIntoTmp}, or null. */
    public static ChatMessage getOneMsgFromTmp(String uniqueId) {
        return uniqueId == null ? null : tmpMessages.get(uniqueId);
    }

    public static final String REPORT_ELEMENT = "reportmessage";
    public static final String REPORT_NAMESPACE = "http://akey.im/protocol/xmpp/iq/reportmessage";

    /**
     * Reports a chat message to the server; whether the server took the report.
     *
     * @throws Exception offline, or no reply in time
     */
    public static boolean reportMessage(ChatMessage message) throws Exception {
        Akeychat.ReportMessageRequest request = Akeychat.ReportMessageRequest.newBuilder()
                .setMessageId(message.getUniqueId() == null ? "" : message.getUniqueId())
                .setReportedUser(message.getFrom() == null ? "" : message.getFrom())
                .setMessageType(message.getType() == null ? "" : message.getType())
                .setContent(message.getContent() == null ? "" : message.getContent()).build();
        Akeychat.OpBaseResult result = Akeychat.ReportMessageResponse.parseFrom(ProtoIQ.query(
                REPORT_ELEMENT, REPORT_NAMESPACE, IQ.Type.set, request.toByteArray())).getResult();
        return result.getReturnCode() == 0;
    }

    /** Marks a message as destroyed by the user; a send still under way then drops it. */
    public static void markInDestroy(String uniqueId) {
        destroying.add(uniqueId);
    }

    /** Whether the user destroyed this message while it was being sent. */
    public static boolean isInDestroy(String uniqueId) {
        return uniqueId != null && destroying.contains(uniqueId);
    }

    private static ChatMessage mapMessage(Cursor cursor, int index) {
        ChatMessage message = new ChatMessage();
        message.setUniqueId(cursor.getString(cursor.getColumnIndexOrThrow("unique_id")));
        message.setWith(cursor.getString(cursor.getColumnIndexOrThrow("with_jid")));
        message.setFrom(cursor.getString(cursor.getColumnIndexOrThrow("from_jid")));
        message.setTo(cursor.getString(cursor.getColumnIndexOrThrow("to_jid")));
        message.setChatType(cursor.getString(cursor.getColumnIndexOrThrow("chat_type")));
        message.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        message.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        message.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
        message.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
        message.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
        message.setReadStatus(cursor.getString(cursor.getColumnIndexOrThrow("read_status")));
        message.setDir(cursor.getString(cursor.getColumnIndexOrThrow("dir")));
        message.setSecurity(cursor.getString(cursor.getColumnIndexOrThrow("security")));
        message.setDestroy(cursor.getString(cursor.getColumnIndexOrThrow("destroy")));
        message.setUnStableChatOwner(cursor.getString(cursor.getColumnIndexOrThrow("unstable_owner")));
        message.setmAttention(cursor.getString(cursor.getColumnIndexOrThrow("attention")));
        String attachment = cursor.getString(cursor.getColumnIndexOrThrow("attachment"));
        if (attachment != null) {
            message.setAttachment(ak.im.module.Attachment.loads(com.alibaba.fastjson.JSON.parseObject(attachment), true));
        }
        if (NOTIFICATION_TYPE.equals(message.getType()) && message.getContent() != null) {
            message.setNotificationBean(ak.im.module.NotificationBean.loads(message.getContent()));
        }
        return message;
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0L : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
    /** A property of a received stanza as text, or null (the name the call code uses). */
    public static String getStringProperty(Message message, String name) {
        return getProperty(message, name);
    }

    /**
     * The call-log message of a finished call, in the chat with the callee: type "voip_call",
     * content the call as JSON (caller, callee, length in seconds, callType, callStatus).
     */
    public static ChatMessage generateOneCallMessage(org.pjsip.pjsua2.app.AKCallInfo info) {
        com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
        content.put("caller", info.getCaller());
        content.put("callee", info.getCallee());
        content.put("length", info.getLength());
        content.put("callType", info.getCallType());
        content.put("callStatus", info.getCallStatus());
        ChatMessage message = generateOneTextMessage(content.toJSONString(), "single",
                app.im.utils.StringUtils.getJidByName(info.getCallee()), null, null, null);
        message.setType("voip_call");
        message.setStatus("success");
        return message;
    }

    /** Saves a message made on this device (a call log) as it is, without sending it. */
    public void saveIMMessage(ChatMessage message) {
        saveMessage(message);
    }
    /**
     * Saves the user's own (unsaved) message with its attachment and sends it in the background:
     * the file is uploaded to the file store, then the message goes to the peer (group: to the
     * room). Its status ("inprogress" once it went out, "error") is saved and told to the screens.
     */
    public void sendAttachmentMessage(ChatMessage message) {
        saveMessage(message);
        app.worker.SendResultListener done = (m, result) -> {
            updateStatus(m.getUniqueId(), m.getStatus());
            saveMessage(m);
            EventBusHelper.sendEvent(new ChatMessageEvent(m));
        };
        app.worker.Task task = "group".equals(message.getChatType())
                ? new app.worker.SendGroupFileMsgHandler(true, message, done, message.getWith())
                : new app.worker.SendFileMsgHandler(true, false, message, done);
        sendTasks.execute(() -> {
            try {
                task.execute();
            } catch (RuntimeException e) {
                Logger.w(TAG, "send of " + message.getUniqueId() + " failed: " + e);
                message.setStatus("error");
                done.onSentResult(message, null);
            }
        });
    }

    private final ExecutorService sendTasks = Executors.newSingleThreadExecutor(r -> new Thread(r, "message-send"));

    /** Sets the read status of a saved message. */
    public void updateReadStatusByUniqueId(String uniqueId, String readStatus) {
        updateMessages("unique_id=?", uniqueId, "read_status", readStatus);
    }

    /**
     * Takes in a received file message (the ctrl stanza a file send ends with): its body is the
     * attachment (keys on the file store, name, size); saved as unread and told to the screens,
     * then its file is downloaded.
     * An encrypted one can't be opened here and is dropped.
     */
    private void handleAttachment(Message message, String type) {
        String security = getProperty(message, "message.prop.security");
        if (message.getFrom() == null || message.getBody() == null
                || (security != null && !"plain".equals(security))) {
            Logger.w(TAG, "file message not taken in: " + security);
            return;
        }
        ak.im.module.Attachment attachment;
        try {
            attachment = ak.im.module.Attachment.loads(com.alibaba.fastjson.JSON.parseObject(message.getBody()), false);
        } catch (RuntimeException e) {
            Logger.w(TAG, "bad attachment: " + e);
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        String id = getProperty(message, "message.prop.id");
        chatMessage.setUniqueId(id != null ? id : message.getStanzaId());
        if (getOneMessageByUniqueId(chatMessage.getUniqueId()) != null) {
            return;
        }
        chatMessage.setType(type);
        chatMessage.setAttachment(attachment);
        chatMessage.setContent(attachment.getFileName());
        String chatType = getProperty(message, "message.prop.chattype");
        chatMessage.setChatType(chatType != null ? chatType : "single");
        chatMessage.setFrom(senderOf(message));
        chatMessage.setWith(message.getFrom().asBareJid().toString());
        chatMessage.setTo(message.getTo() == null ? null : message.getTo().asBareJid().toString());
        chatMessage.setTime(getProperty(message, "message.prop.time"));
        chatMessage.setTimestamp(getProperty(message, "message.prop.timestamp"));
        chatMessage.setDestroy(getProperty(message, "message.prop.destroy"));
        chatMessage.setSecurity("plain");
        chatMessage.setDir("recv_message");
        chatMessage.setReadStatus("unread");
        chatMessage.setStatus("success");
        saveMessage(chatMessage);
        sendRecvReceipt(chatMessage.getUniqueId());
        takeInUnstable(message, chatMessage);
        EventBusHelper.sendEvent(new ChatMessageEvent(chatMessage));
        if (attachment.getKey() != null) {
            downloads.execute(() -> download(chatMessage));
        }
    }

    private final ExecutorService downloads = Executors.newSingleThreadExecutor(r -> new Thread(r, "message-download"));

    /**
     * Downloads a received message's file from the file store into the account's folder (progress
     * as DownloadEvents under the message's id); once there, the saved message names it.
     */
    private void download(ChatMessage message) {
        ak.im.module.Attachment attachment = message.getAttachment();
        String name = attachment.getFileName() == null ? "file" : new java.io.File(attachment.getFileName()).getName();
        String path = app.im.utils.FileUtils.getUserRootPath() + "files/"
                + new java.io.File(String.valueOf(message.getUniqueId())).getName() + "_" + name;
        if (new app.im.ui.view.DownloadTask(message.getUniqueId(),
                app.im.utils.FileUtils.getDownloadUrlByKey(attachment.getKey()), path).run()) {
            attachment.setSrcUri(path);
            saveMessage(message);
            EventBusHelper.sendEvent(new ChatMessageEvent(message));
        }
    }

    /** Hands a received call-signalling (ctrl) message to VoIpManager by its ctrl type. */
    private void handleCtrl(Message message) {
        String type = getProperty(message, "message.prop.ctrl.msgtype");
        org.pjsip.pjsua2.app.VoIpManager voip = org.pjsip.pjsua2.app.VoIpManager.getInstance();
        if (type == null) {
            return;
        }
        switch (type) {
            case "voip_invite_start": voip.handleVoIPInviteStartMessage(message); break;
            case "voip_notify": voip.handleVoIPNotifyMessage(message); break;
            case "voip_end": voip.handleVoIPEndtMessage(message); break;
            case "voip_kick": voip.handleVoIPKickMessage(message); break;
            case "voip_audio_control": voip.handleVoIPAudioCtrlMessage(message); break;
            case "voip_video_control": voip.handleVoIPVideoCtrlMessage(message); break;
            case "voip_call": voip.handleVoIpInviteCallMessage(message); break;
            case "voip_audio_status": voip.handleAudioConferenceUpdateStatus(message); break;
            case "group_destroyed":
                new app.worker.GroupDestroyedHandler(getProperty(message, "message.prop.with"),
                        message.getFrom() == null ? null : message.getFrom().toString(), message.getBody(),
                        parseLong(getProperty(message, "message.prop.timestamp"))).execute();
                break;
            case "group_kicked": {
                ak.im.module.Group group = GroupManager.getInstance().getGroupBySimpleName(
                        GroupManager.getInstance().getSimpleNameByGroupname(getProperty(message, "message.prop.with")));
                if (group != null) {
                    new app.worker.GroupKickedHandler(group, group.getName(), "kick",
                            parseLong(getProperty(message, "message.prop.timestamp")), message.getBody()).execute();
                }
                break;
            }
            case "group_changed": // a group's settings or members changed: take the list again
                GroupManager.getInstance().syncGroupsListInfo(parseLong(getProperty(message, "message.prop.timestamp")));
                break;
            case "remote_destroy": // the peer destroyed our chat (RemoteDestroyHandler): it goes here too, and the peer is told
                if (message.getFrom() != null) {
                    String with = message.getFrom().asBareJid().toString();
                    SessionManager.getInstance().deleteSession(with, "single", null, false);
                    ChatMessage request = new ChatMessage();
                    request.setWith(with);
                    request.setUniqueId(getProperty(message, "message.prop.id"));
                    new app.worker.SendDestroyReceiptsHandler(request, 0, 1, String.valueOf(System.currentTimeMillis())).execute();
                }
                break;
            case "remote_destroy_receipts": // the peer destroyed the chat this device asked it to: it goes here now
                if (message.getFrom() != null) {
                    SessionManager.getInstance().deleteSession(message.getFrom().asBareJid().toString(), "single", null, false);
                }
                break;
            case "image": case "file": case "video": case "audio": handleAttachment(message, type); break;
            case NOTIFICATION_TYPE: handleNotification(message); break;
            case "unstablechat_config": // the peer set the temporary chat's burn timer
                UnstableChatManager.getIntance().handleRecvConfig(getProperty(message, "message.prop.unstable.settime"),
                        getProperty(message, "message.prop.unstable.configtime"));
                break;
            case "unstablechat_destroy": // the peer ended the temporary chat
                if (message.getFrom() != null) {
                    UnstableChatManager.getIntance().handleRemoteDestroy(message.getFrom().asBareJid().toString(),
                            getProperty(message, "message.prop.unstable.sessionid"));
                }
                break;
            case "message_read": // the peer read messages sent from here
                if ("unstable".equals(getProperty(message, "message.prop.chattype")) && message.getBody() != null) {
                    UnstableChatManager.getIntance().markReadByPeer(java.util.Arrays.asList(message.getBody().split(",")));
                }
                break;
            case "recall":
                if (message.getFrom() != null
                        && mayBeRecalledBy(getOneMessageByUniqueId(message.getBody()), senderOf(message))
                        && markRecalled(message.getBody(), message.getFrom().asBareJid().toString())) {
                    EventBusHelper.sendEvent(new ChatMessageEvent(getOneMessageByUniqueId(message.getBody())));
                }
                break;
            default: Logger.w(TAG, "ctrl message not handled: " + type); break;
        }
    }

    /** The type of the notification session's messages (and the ctrl type the server sends them with). */
    public static final String NOTIFICATION_TYPE = "friendsandmucrooms_notification";

    /**
     * Takes in a friend or group notification from the server (body: the notification as JSON):
     * saved unread in the notification session and told to the screens.
     */
    private void handleNotification(Message message) {
        if (message.getBody() == null) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        String id = getProperty(message, "message.prop.id");
        chatMessage.setUniqueId(id != null ? id : message.getStanzaId());
        chatMessage.setWith(SessionHelper.NotificationSessionStore.getInstance().getNotificationWith());
        chatMessage.setFrom(message.getFrom() == null ? null : message.getFrom().toString());
        chatMessage.setChatType("notification");
        chatMessage.setType(NOTIFICATION_TYPE);
        chatMessage.setContent(message.getBody());
        chatMessage.setNotificationBean(ak.im.module.NotificationBean.loads(message.getBody()));
        String timestamp = getProperty(message, "message.prop.timestamp");
        chatMessage.setTimestamp(timestamp != null ? timestamp : String.valueOf(System.currentTimeMillis()));
        chatMessage.setDir("recv_message");
        chatMessage.setReadStatus("unread");
        chatMessage.setStatus("success");
        saveMessage(chatMessage);
        EventBusHelper.sendEvent(new ChatMessageEvent(chatMessage));
    }

    /** Saves a notification whose content changed (the user answered it). */
    public void updateNotification(ChatMessage message) {
        message.setContent(message.getNotificationBean().dumps());
        saveMessage(message);
    }

    /** Deletes every message of the session with with; how many went. */
    public int deleteMessagesWith(String with) {
        ChatSessionCache db = dbHelper;
        if (db == null || with == null) {
            return 0;
        }
        return db.delete(ChatSessionCache.TABLE_MESSAGES, "with_jid=?", new String[]{with});
    }

    /** A list row marked a notice read (notification or approval lists): the saved message follows. */
    public void onEventAsync(ak.event.MessageReadEvent event) {
        if (event.message != null && event.message.getUniqueId() != null) {
            updateReadStatusByUniqueId(event.message.getUniqueId(), "read");
        }
    }

    /** How long after sending a message may still be recalled. */
    public static final long RECALL_LIMIT_MS = 2 * 60 * 1000;

    /**
     * Whether the user may recall the message (time aside): their own sent message; in a group
     * also, when they own or manage it, any member's message.
     */
    public static boolean mayRecall(ChatMessage message) {
        if ("recall".equals(message.getType())) {
            return false;
        }
        if ("send_message".equals(message.getDir())) {
            return true;
        }
        ak.im.module.Group group = "group".equals(message.getChatType()) ? GroupManager.getInstance()
                .getGroupBySimpleName(GroupManager.getInstance().getSimpleNameByGroupname(message.getWith())) : null;
        return group != null && group.isOwnerOrManager(AppConfigManager.getInstance().getUsername());
    }

    /**
     * Recalls a message: the peer (or the group's room, as a group message) is sent a ctrl "recall"
     * naming it, then the saved copy becomes a recall notice. False (nothing sent) when the user
     * may not recall it (mayRecall), it is older than RECALL_LIMIT_MS or there is no connection.
     */
    public boolean recallMessage(ChatMessage sent) throws Exception {
        long at = parseLong(sent.getTimestamp());
        if (!mayRecall(sent) || System.currentTimeMillis() - at > RECALL_LIMIT_MS) {
            return false;
        }
        XMPPConnection connection = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        Message message = new Message(JidCreate.from(sent.getWith()),
                "group".equals(sent.getChatType()) ? Message.Type.groupchat : Message.Type.chat);
        addProperty(message, "message.prop.id", UUID.randomUUID().toString());
        addProperty(message, "message.prop.type", "message.prop.type.ctrl");
        addProperty(message, "message.prop.ctrl.msgtype", "recall");
        addProperty(message, "message.prop.with", sent.getWith());
        message.setBody(sent.getUniqueId());
        connection.sendStanza(message);
        return markRecalled(sent.getUniqueId(), sent.getWith());
    }

    /** Whether sender may recall the saved message: its own; in a group also the group's owner or a manager. */
    private static boolean mayBeRecalledBy(ChatMessage saved, String sender) {
        if (saved == null || sender == null) {
            return false;
        }
        if (sender.equals(saved.getFrom())) {
            return true;
        }
        if (!"group".equals(saved.getChatType())) {
            return false;
        }
        ak.im.module.Group group = GroupManager.getInstance()
                .getGroupBySimpleName(GroupManager.getInstance().getSimpleNameByGroupname(saved.getWith()));
        String name = sender.contains("@") ? sender.substring(0, sender.indexOf('@')) : sender;
        return group != null && group.isOwnerOrManager(name);
    }

    /** Turns the saved message uniqueId of the chat with into a recall notice; false when there is none. */
    private boolean markRecalled(String uniqueId, String with) {
        ChatMessage saved = getOneMessageByUniqueId(uniqueId);
        if (saved == null || !with.equals(saved.getWith())) {
            return false;
        }
        saved.setType("recall");
        saved.setAttachment(null);
        saved.setContent(app.im.AppBroadcaster.get().getString("send_message".equals(saved.getDir())
                ? app.im.R.string.you_recalled_a_message : app.im.R.string.peer_recalled_a_message));
        saveMessage(saved);
        return true;
    }

    /** Hides one message (by its unique id) from its chat on this device. */
    public void hideMessage(String uniqueId) {
        updateMessages("unique_id=?", uniqueId, "hidden", 1);
    }

    /** The account's favourite messages (unique ids), kept on this device. */
    private static android.content.SharedPreferences favourites() {
        return app.im.AppBroadcaster.get().getSharedPreferences("favourites_" + AppConfigManager.getInstance().getUsername(),
                android.content.Context.MODE_PRIVATE);
    }

    /** Adds the message to the account's favourites. */
    public void addFavourite(ChatMessage message) {
        java.util.Set<String> ids = new java.util.HashSet<>(favourites().getStringSet("ids", java.util.Collections.emptySet()));
        ids.add(message.getUniqueId());
        favourites().edit().putStringSet("ids", ids).apply();
    }

    /** Whether the message is among the account's favourites. */
    public boolean isFavourite(ChatMessage message) {
        return favourites().getStringSet("ids", java.util.Collections.emptySet()).contains(message.getUniqueId());
    }

    /** Hides every message of the group chat (room JID) from its chat and the session list. */
    public void hideAllMessagesByGroup(String roomJid) {
        updateMessages("with_jid=?", roomJid, "hidden", 1);
    }

    /** Sets the status of every message of the chat with sessionJid (e.g. "on_destroy"). */
    public void updateMessagesBySession(String sessionJid, String status) {
        updateMessages("with_jid=?", sessionJid, "status", status);
    }

    /** Deletes a message from the history by its id (its unique id); how many rows went. */
    public int delChatHisById(String id) {
        ChatSessionCache db = dbHelper;
        if (db == null || id == null) {
            return 0;
        }
        destroying.remove(id);
        return db.delete(ChatSessionCache.TABLE_MESSAGES, "unique_id=?", new String[]{id});
    }

    /** Drops the saved attachment of a message. */
    public void deleteChatMessageAttachment(ChatMessage message) {
        updateMessages("unique_id=?", message.getUniqueId(), "attachment", null);
    }

    /**
     * The size in bytes of everything under folder, leaving out the entries whose name contains
     * one of filter's strings (and everything under them). 0 for a missing folder.
     */
    public static long calculateFolderSize(String folder, List<String> filter) {
        return folderSize(new java.io.File(folder), filter);
    }

    private static long folderSize(java.io.File file, List<String> filter) {
        if (filter != null) {
            for (String f : filter) {
                if (file.getName().contains(f)) {
                    return 0;
                }
            }
        }
        java.io.File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (java.io.File child : children) {
            total += folderSize(child, filter);
        }
        return total;
    }

    // ---- after a login: the stored messages ----

    /** Opens a session for each chat partner the stored messages name (before the server is asked). */
    public void initTempSessionData() {
        SessionManager.getInstance().loadSessionsFromMessages();
    }

    /** Outgoing messages still marked in progress were cut off by the app's last exit: they failed. */
    public void updateMessagesByLogin() {
        ContentValues values = new ContentValues();
        values.put("status", "error");
        dbHelper.update(ChatSessionCache.TABLE_MESSAGES, values, "dir=? AND status=?", new String[]{"send_message", "inprogress"});
    }

    /** Counts each session's unread received messages into the session. */
    public void countDataBySession() {
        List<String[]> counts = dbHelper.queryForList((cursor, index) -> new String[]{cursor.getString(0), cursor.getString(1)},
                "SELECT with_jid, COUNT(*) FROM " + ChatSessionCache.TABLE_MESSAGES
                        + " WHERE dir=? AND read_status=? GROUP BY with_jid", new String[]{"recv_message", "unread"});
        for (String[] row : counts) {
            ak.im.module.Session session = SessionManager.getInstance().getAKSession(row[0]);
            if (session != null) {
                session.setUnreadCount(Integer.parseInt(row[1]));
            }
        }
    }

    /** Now online: sends again the text messages whose sending failed. */
    public void checkLocalMessage() {
        List<ChatMessage> failed = dbHelper.queryForList(MessageManager::mapMessage,
                "SELECT * FROM " + ChatSessionCache.TABLE_MESSAGES + " WHERE dir=? AND status=? AND type=? ORDER BY timestamp",
                new String[]{"send_message", "error", "text"});
        for (ChatMessage message : failed) {
            send(message);
        }
    }

    /** The latest stored message of each chat partner. */
    List<ChatMessage> queryLastMessages() {
        return dbHelper.queryForList(MessageManager::mapMessage,
                "SELECT * FROM " + ChatSessionCache.TABLE_MESSAGES + " m WHERE timestamp = (SELECT MAX(timestamp) FROM "
                        + ChatSessionCache.TABLE_MESSAGES + " WHERE with_jid = m.with_jid)", null);
    }

    // ---- the main screen: the session list, broadcast messages, shares from third apps ----

    /**
     * The chat sessions kept in the database: one per chat partner (or group), with its newest
     * message and the number of received messages not yet read, newest session first.
     */
    public List<ak.im.module.Session> getSessionList() {
        ChatSessionCache db = dbHelper;
        List<ak.im.module.Session> sessions = new java.util.ArrayList<>();
        if (db == null) {
            return sessions;
        }
        String t = ChatSessionCache.TABLE_MESSAGES;
        List<ChatMessage> last = db.queryForList(MessageManager::mapMessage,
                "SELECT * FROM " + t + " m WHERE m.hidden=0 AND m.rowid=(SELECT x.rowid FROM " + t
                        + " x WHERE x.with_jid=m.with_jid AND x.hidden=0 ORDER BY x.timestamp DESC, x.rowid DESC LIMIT 1)"
                        + " ORDER BY m.timestamp DESC, m.rowid DESC", null);
        for (ChatMessage message : last) {
            ak.im.module.Session session = new ak.im.module.Session(message.getWith(),
                    SessionManager.getInstance().generateSessionID(message.getWith()));
            session.setLastMessage(message);
            Integer unread = db.queryForObject((c, i) -> c.getInt(0), "SELECT COUNT(*) FROM " + t
                    + " WHERE with_jid=? AND hidden=0 AND dir='recv_message' AND read_status='unread'", new String[]{message.getWith()});
            session.setUnreadCount(unread == null ? 0 : unread);
            sessions.add(session);
        }
        return sessions;
    }

    private static final String TABLE_BROADCAST = "broadcast_message";

    private ChatSessionCache broadcastDb() {
        ChatSessionCache db = dbHelper;
        if (db == null) {
            throw new IllegalStateException("no database");
        }
        db.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BROADCAST
                + " (unique_id TEXT PRIMARY KEY, content TEXT, receivers TEXT, timestamp INTEGER)");
        return db;
    }

    /** Keeps a broadcast message (one text sent to several contacts) in the list of broadcasts. */
    public void saveBroadcastMessage(ak.im.module.BroadcastItem item) {
        ContentValues values = new ContentValues();
        values.put("unique_id", item.getUniqueId());
        values.put("content", item.getContent());
        values.put("receivers", android.text.TextUtils.join(",", item.getReceivers()));
        values.put("timestamp", item.getTimestamp());
        broadcastDb().insertOrReplace(TABLE_BROADCAST, values);
    }

    /** The broadcast messages sent from this account, as kept in the database. */
    public Observable<List<ak.im.module.BroadcastItem>> getBroadcastMessageListWithRx() {
        return Observable.fromCallable(() -> broadcastDb().queryForList((c, i) -> new ak.im.module.BroadcastItem(
                        c.getString(0), c.getString(1),
                        c.getString(2) == null || c.getString(2).isEmpty() ? new java.util.ArrayList<>()
                                : new java.util.ArrayList<>(java.util.Arrays.asList(c.getString(2).split(","))),
                        c.getLong(3)),
                "SELECT unique_id, content, receivers, timestamp FROM " + TABLE_BROADCAST + " ORDER BY timestamp", null));
    }

    /** Deletes every broadcast message; gives how many there were. */
    public Observable<Integer> deleteAllBroadcastMessage() {
        return Observable.fromCallable(() -> broadcastDb().delete(TABLE_BROADCAST, null, null));
    }

    public static final String THIRD_APP_ELEMENT = "thirdappinfo";
    public static final String THIRD_APP_NS = "http://akey.im/protocol/xmpp/iq/thirdappinfo";

    /** Asks the server what the third app appId (which shares into this app) is. */
    public Observable<Akeychat.ThirdAppInfoResponse> queryThirdAppInfo(String appId) {
        return Observable.fromCallable(() -> {
            XMPPConnection connection = ConnectionManager.getInstance().getConnection();
            if (connection == null || !connection.isAuthenticated()) {
                throw new java.io.IOException("not connected");
            }
            Akeychat.ThirdAppInfoRequest req = Akeychat.ThirdAppInfoRequest.newBuilder().setAppid(appId == null ? "" : appId).build();
            return Akeychat.ThirdAppInfoResponse.parseFrom(
                    ak.smack.ProtoIQ.request(connection, THIRD_APP_ELEMENT, THIRD_APP_NS, req.toByteArray()));
        });
    }

    public static final String CLASSIFY_ELEMENT = "miyunclassify";
    /** Namespace of the AKey cloud category IQs; the operation follows '#' (query, checkname, create, modify, delete). */
    public static final String CLASSIFY_NS = "http://akey.im/protocol/xmpp/iq/miyunclassify";

    /** The AKey cloud's categories as the server last gave them. */
    private final List<ak.im.module.MiYunClassifyItem> classifyItems = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A copy of the categories last fetched (the caller may sort it). */
    public java.util.ArrayList<ak.im.module.MiYunClassifyItem> getClassifyItemList() {
        return new java.util.ArrayList<>(classifyItems);
    }

    /** Fetches the user's categories from the server and keeps them; throws when not connected or refused. */
    public java.util.ArrayList<ak.im.module.MiYunClassifyItem> queryClassifyFromServer() throws Exception {
        Akeychat.MiYunClassifyQueryResponse resp = Akeychat.MiYunClassifyQueryResponse.parseFrom(classifyRequest("query", new byte[0]));
        java.util.ArrayList<ak.im.module.MiYunClassifyItem> items = new java.util.ArrayList<>();
        for (Akeychat.MiYunClassify c : resp.getClassifyList()) {
            items.add(new ak.im.module.MiYunClassifyItem(c.getDirectoryId(), c.getName()));
        }
        classifyItems.clear();
        classifyItems.addAll(items);
        return items;
    }

    /**
     * One change of the categories: op "checkname" (name), "create" (name), "modify" (name of
     * directoryId) or "delete" (directoryId). Gives the server's result (code 0: done or free);
     * after a change that was done, the kept list is fetched again.
     */
    public Akeychat.OpBaseResult changeClassify(String op, String name, long directoryId) throws Exception {
        Akeychat.MiYunClassifySetRequest.Builder req = Akeychat.MiYunClassifySetRequest.newBuilder().setDirectoryId(directoryId);
        if (name != null) {
            req.setName(name);
        }
        Akeychat.OpBaseResult result = Akeychat.MiYunClassifySetResponse.parseFrom(classifyRequest(op, req.build().toByteArray())).getResult();
        if (result.getReturnCode() == 0 && !"checkname".equals(op)) {
            queryClassifyFromServer();
        }
        return result;
    }

    private byte[] classifyRequest(String op, byte[] req) throws Exception {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new java.io.IOException("not connected");
        }
        return ak.smack.ProtoIQ.request(connection, CLASSIFY_ELEMENT, CLASSIFY_NS + "#" + op, req);
    }
}
