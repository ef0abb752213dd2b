package ak.event;

import ak.im.module.ChatMessage;
import ak.im.module.NotificationBean;

/** The user answered a group notification (a join request): result "allow" or "reject". */
public class MucRoomNotificationEvent {
    public final ChatMessage chatMessage;
    public final NotificationBean notificationBean;
    public final String result;

    public MucRoomNotificationEvent(ChatMessage chatMessage, NotificationBean notificationBean, String result) {
        this.chatMessage = chatMessage;
        this.notificationBean = notificationBean;
        this.result = result;
    }
}
