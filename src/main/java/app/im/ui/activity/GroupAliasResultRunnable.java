/*
 * Reports the outcome of a group nickname change, refreshing the nickname view and the group's
 * element list on success.
 */
package app.im.ui.activity;

import app.im.StringRes;

/** Shows the result of setting the user's nickname in the group (on the main thread). */
class GroupAliasResultRunnable implements Runnable {
    final GroupInfoActivity activity;
    final String result;
    final String newName;

    GroupAliasResultRunnable(GroupInfoActivity activity, String result, String newName) {
        this.activity = activity;
        this.result = result;
        this.newName = newName;
    }

    @Override
    public void run() {
        // Only the exact text "success" counts as done; any other non-null result is itself the
        // error shown.
        if ("success".equals(result)) {
            activity.refreshMyNickname();
            activity.groupElementAdapter.notifyDataSetChanged();
            activity.getIBaseActivity().showToast(activity.getString(StringRes.group_alias_set, newName));
        } else {
            // A null result gets the generic server-unavailable text.
            activity.getIBaseActivity().showToast(result == null ? activity.getString(StringRes.message_server_unavailable) : result);
        }
    }
}
