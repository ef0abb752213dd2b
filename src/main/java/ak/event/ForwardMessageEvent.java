package ak.event;

import android.app.Activity;

import ak.im.module.ChatMessage;
import ak.im.module.Group;

/** A group message handed on from the group chat's message menu to be reported (activity: that chat). */
public class ForwardMessageEvent {
    public final Activity activity;
    public final ChatMessage message;
    public final Group group;

    public ForwardMessageEvent(Activity activity, ChatMessage message, Group group) {
        this.activity = activity;
        this.message = message;
        this.group = group;
    }
}
