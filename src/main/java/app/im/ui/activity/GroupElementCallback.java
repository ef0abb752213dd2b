package app.im.ui.activity;

import android.content.Intent;

import java.util.List;

import ak.event.GroupAddResultEvent;
import ak.im.module.GroupUser;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.GroupManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import de.greenrobot.event.EventBus;

/**
 * Gives GroupInfoActivity's member grid the name to show for a member, by the group's rules, and
 * serves its invite cell: the contact picker (request 20), then the invitation of the picked users.
 */
public class GroupElementCallback {
    final GroupInfoActivity activity;

    GroupElementCallback(GroupInfoActivity activity) {
        this.activity = activity;
    }

    /** The member's name: its group nick, or its user's name while the group forbids nicknames. */
    public String displayName(GroupUser member) {
        return DisplayNameUtils.getUserDisplayNameWithGroupProhibit(member, activity.currentGroup);
    }

    /** The invite cell: picks a contact not yet in the group; the JID comes back to request 20. */
    public void pickMembers() {
        activity.startActivityForResult(new Intent(activity, UserListActivity.class)
                .putExtra("purpose", "invite_group_member")
                .putExtra("aim_group", activity.currentGroup.getSimpleName()), 20);
    }

    /** Invites the picked users (JIDs) into the group; the screen hears the outcome (GroupAddResultEvent, a refusal is told). */
    public void invite(List<String> jids) {
        Observable.fromCallable(() -> GroupManager.getInstance().inviteMembers(activity.currentGroup, jids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> EventBus.getDefault().post(new GroupAddResultEvent(result,
                                "success".equals(result) ? null : result, "GroupInfoActivity")),
                        e -> EventBus.getDefault().post(new GroupAddResultEvent(String.valueOf(e.getMessage()),
                                String.valueOf(e.getMessage()), "GroupInfoActivity")));
    }
}
