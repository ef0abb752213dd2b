/*
 * Lets the group owner hand the group to another member. A click lists every member except the
 * current user, by display name. Picking one runs the transfer on an io thread behind a progress
 * dialog. The group views are then redrawn on success, or the server's reply is shown as a toast.
 */
package app.im.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.GroupUser;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.GroupManager;
import app.im.StringRes;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The owner picks another member to own the group; the server makes the change. */
class TransferOwnerClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    TransferOwnerClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String me = AppConfigManager.getInstance().getUsername();
        List<GroupUser> others = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Members are read from the member map when the click happens. The lists others and names
        // are filled in step, so the dialog's which index picks the same member whose name was
        // tapped.
        for (GroupUser member : activity.currentGroup.getMemberMap().values()) {
            if (!member.getName().equals(me)) {
                others.add(member);
                names.add(activity.groupElementAdapter.callback.displayName(member));
            }
        }
        new AlertDialog.Builder(activity).setTitle(StringRes.transfer_group_owner)
                .setItems(names.toArray(new String[0]), (d, which) -> transferTo(others.get(which))).show();
    }

    private void transferTo(GroupUser member) {
        activity.getIBaseActivity().showPGDialog(null, activity.getString(StringRes.transfer_group_owner), false);
        // transferOwner runs on an io thread, and its result comes back on the main thread because
        // the handling touches the dialog and the views.
        Observable.fromCallable(() -> GroupManager.getInstance().transferOwner(activity.currentGroup, member.getName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    activity.getIBaseActivity().dismissPGDialog();
                    // Only the exact string "success" counts as done; any other result is taken as
                    // the text to show.
                    if ("success".equals(result)) {
                        activity.refreshGroupViews();
                    } else {
                        activity.getIBaseActivity().showToast(result);
                    }
                });
    }
}
