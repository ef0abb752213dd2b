/*
 * Builds a plain-text share of the group's nickname and an id, then lets the user pick which app
 * sends it.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.view.View;

import app.im.StringRes;

/** Shares the group's card (its name and ID) through another app the user picks. */
class ShareGroupCardClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    ShareGroupCardClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The akey id is used only once one has been set; otherwise the simple name is shown as
        // the id.
        String id = activity.currentGroup.hadSetAkeyId() ? activity.currentGroup.getAkeyId() : activity.currentGroup.getSimpleName();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(StringRes.group_card_text, activity.currentGroup.getNickName(), id));
        // The chooser makes Android ask for an app each time instead of using a default.
        activity.startActivity(Intent.createChooser(send, activity.getString(StringRes.share_group_card)));
    }
}
