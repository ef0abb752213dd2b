package ak.im.ui.activity.settings;

import android.content.Intent;
import android.view.View;

import app.im.ui.activity.FontSizeActivity;

/**
 * The font-size row of the system settings: opens the font size screen.
 */
class ChatItem implements View.OnClickListener {
    final SystemSettingActivity activity;

    ChatItem(SystemSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FontSizeActivity.class));
    }
}
