package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the server's friend and group notifications (part of the app's backend, which can't be had):
 * a friend request (subscribe presence) is kept open and told to both users as a
 * "friendsandmucrooms_notification.friend_request" notification; the receiver's answer
 * (subscribed / unsubscribed) closes it and tells the requester ("..._accepted" / "..._rejected"). A request to join a
 * group is told the same way (GroupStandIn: "mucroom_request" and its answers, with the group's name and the review).
 * Each notification is a server message (ctrl type "friendsandmucrooms_notification", body: the
 * notification as JSON), kept offline for a user who is not online.
 */
public class NotificationStandIn {
    public static final String TYPE = "friendsandmucrooms_notification";

    private final XmppStandIn server;
    /** Open requests: "requester>receiver" to the request's reason. */
    private final Map<String, String> open = new LinkedHashMap<>();
    private final List<String[]> sent = new ArrayList<>();

    public NotificationStandIn(XmppStandIn server) {
        this.server = server;
        server.addSubscriptionListener(this::onSubscription);
    }

    private synchronized void onSubscription(String user, String contact, String type, String status) {
        switch (type) {
            case "subscribe":
                open.put(user + '>' + contact, status);
                notify(contact, "friend_request", user, contact, null, status, new JsonObject());
                notify(user, "friend_request", user, contact, null, status, new JsonObject());
                break;
            case "subscribed":
            case "unsubscribed":
                if (open.containsKey(contact + '>' + user)) {
                    String reason = open.remove(contact + '>' + user);
                    notify(contact, "subscribed".equals(type) ? "friend_request_accepted" : "friend_request_rejected",
                            contact, user, user, reason, new JsonObject());
                }
                break;
            default:
                break;
        }
    }

    /** Tells to of a request to join a group (kind mucroom_request...), decided by operator (null while open). */
    public synchronized void groupRequest(String to, String kind, GroupStandIn.Review review, String receiver,
                                          String groupNickName, String operator) {
        JsonObject group = new JsonObject();
        group.addProperty("groupNickName", groupNickName);
        group.addProperty("reviewId", review.id);
        notify(to, kind, review.applicant, receiver, operator, review.tips, group);
    }

    private void notify(String to, String kind, String requester, String receiver, String operator, String reason, JsonObject body) {
        body.addProperty("notificationType", TYPE + "." + kind);
        body.addProperty("requester", requester);
        body.addProperty("receiver", receiver);
        if (operator != null) body.addProperty("operator", operator);
        if (reason != null) body.addProperty("reason", reason);
        Map<String, String> props = new LinkedHashMap<>();
        props.put("message.prop.type", "message.prop.type.ctrl");
        props.put("message.prop.ctrl.msgtype", TYPE);
        props.put("message.prop.id", UUID.randomUUID().toString());
        props.put("message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        sent.add(new String[]{to, body.toString()});
        server.sendFromServer(to + "@" + server.getDomain(), body.toString(), props);
    }

    /** Whether requester's request to receiver waits for an answer. */
    public synchronized boolean isOpen(String requester, String receiver) {
        return open.containsKey(requester.toLowerCase() + '>' + receiver.toLowerCase());
    }

    /** The notifications sent so far: (user, JSON body). */
    public synchronized List<String[]> sent() {
        return new ArrayList<>(sent);
    }
}
