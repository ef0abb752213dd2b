package ak.im.module;

import com.alibaba.fastjson.JSONObject;

/**
 * A friend or group notification from the server (a message of the notification session): its
 * type ("friendsandmucrooms_notification.friend_request", "..._accepted", "..._rejected",
 * "friend_deleted", "mucroom_request"...), the account names of the requester, the receiver and
 * the member who answered, the request's reason and, for a group, its name, avatar and the review that
 * a join request waits in (GroupManager.voteReviewRx answers it).
 */
public class NotificationBean {
    private String notificationType = "";
    private String requester;
    private String receiver;
    private String operator;
    private String reason;
    private String requesterNickName = "";
    private String groupNickName;
    private String groupAvatarUrl;
    private String reviewId;

    /** The notification in the JSON the server sends as the message's body. */
    public static NotificationBean loads(String json) {
        JSONObject o = JSONObject.parseObject(json);
        NotificationBean bean = new NotificationBean();
        bean.notificationType = o.getString("notificationType") == null ? "" : o.getString("notificationType");
        bean.requester = o.getString("requester");
        bean.receiver = o.getString("receiver");
        bean.operator = o.getString("operator");
        bean.reason = o.getString("reason");
        bean.requesterNickName = o.getString("requesterNickName") == null ? "" : o.getString("requesterNickName");
        bean.groupNickName = o.getString("groupNickName");
        bean.groupAvatarUrl = o.getString("groupAvatarUrl");
        bean.reviewId = o.getString("reviewId");
        return bean;
    }

    /** The notification as JSON (as loads reads it). */
    public String dumps() {
        JSONObject o = new JSONObject();
        o.put("notificationType", notificationType);
        o.put("requester", requester);
        o.put("receiver", receiver);
        o.put("operator", operator);
        o.put("reason", reason);
        o.put("requesterNickName", requesterNickName);
        o.put("groupNickName", groupNickName);
        o.put("groupAvatarUrl", groupAvatarUrl);
        o.put("reviewId", reviewId);
        return o.toJSONString();
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getRequester() {
        return requester;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getReason() {
        return reason;
    }

    /** The nickname the requester had as my friend before ("" when none). */
    public String getRequesterNickName() {
        return requesterNickName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getGroupAvatarUrl() {
        return groupAvatarUrl;
    }

    public String getReviewId() {
        return reviewId;
    }
}
