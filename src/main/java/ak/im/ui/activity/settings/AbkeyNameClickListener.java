/*
 * Handles a tap on the key name row: when a key is bound, it schedules message 112 on the
 * activity's handler one second later. Otherwise it only shows a short toast hint.
 */
package ak.im.ui.activity.settings;

import app.im.IdRes2;
import app.im.StringRes;

import android.view.View;
import android.widget.Toast;

class AbkeyNameClickListener implements View.OnClickListener {
    final ABKeySettingActivity activity;

    AbkeyNameClickListener(ABKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isABKeyBound()) {
            // Clearing any pending 112 first means rapid taps restart the one-second delay instead
            // of queuing several messages.
            activity.mHandler.removeMessages(112);
            activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(112,
                            IdRes2.abkey_name), 1000);
        } else {
            Toast.makeText(activity.context, activity.getString(StringRes.abkey_notbind_operation_hint),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
