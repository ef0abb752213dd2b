/*
 * Shows the system settings screen, with a font size row and a keep-running switch tied to battery
 * optimization exemption. onResume checks whether the app is exempt. If it is, it starts the job
 * service (API 21+ with a stored password); if not, it cancels the connectivity job scheduler. It
 * then sets the switch without firing its listener. The ignoreCheckChanges flag around that sync
 * keeps programmatic updates out of the check handler, which otherwise asks the system about
 * battery optimization on API 23+.
 */
package ak.im.ui.activity.settings;

import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import app.im.ui.activity.SwipeBackActivity;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import ak.view.AKSwitchBtn;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class SystemSettingActivity extends SwipeBackActivity {
    private TextView titleBackView;
    private TextView fontSizeView;
    private AKSwitchBtn keepRunSwitch;
    /**
     * Set to true only while onResume syncs the switch. While it is set, switch changes are
     * ignored.
     */
    boolean ignoreCheckChanges;

    private void init() {
        titleBackView = (TextView) findViewById(IdRes2.tv_title_back);
        fontSizeView = (TextView)findViewById(IdRes2.font_size);

        titleBackView.setOnClickListener(v -> SystemSettingActivity.this.finish());

        keepRunSwitch = (AKSwitchBtn) findViewById(IdRes2.sb_keep_run);
        fontSizeView.setOnClickListener(new ChatItem(this));

        keepRunSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreCheckChanges) {
                return;
            }
            // On API 23 and above the system battery optimization request is attempted. Older
            // versions get an API-23-only hint, and the switch is reverted to off.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    ActivityNavigator.checkBatteryOptimizations(SystemSettingActivity.this);
                } catch (Exception e) {
                    // If the request throws, the switch goes back to off without firing an event,
                    // and a not-supported toast is shown.
                    keepRunSwitch.setCheckedImmediatelyNoEvent(false);
                    getIBaseActivity().showToast(getString(StringRes.sorry_device_cannot_support));
                    e.printStackTrace();
                }
            } else {
                getIBaseActivity().showToast(getString(StringRes.android_m_can_use_only));
                keepRunSwitch.setCheckedImmediatelyNoEvent(false);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_system_settings);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ignoreCheckChanges = true;
        boolean ignore = ActivityNavigator.isIgnoringBatteryOptimizations();
        if (ignore) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    !TextUtils.isEmpty(AppConfigManager.getInstance().getPassword())) {
                app.im.utils.ActivityNavigator.startJobService(getIBaseActivity());
            }
        } else {
            Logger.w("SystemSettingActivity", "not ignore battery optimize so cancel job service");
            app.im.utils.ActivityNavigator.cancelConnectivityJobScheduler();
        }
        // The switch follows the real exemption state on every resume, so returning from the
        // system screen shows whether the exemption was granted.
        keepRunSwitch.setCheckedImmediatelyNoEvent(ignore);
        updateTitleStyle();
        ignoreCheckChanges = false;
    }

    /**
     * Picks secure or non-secure title colours and back-button selector from
     * AKeyManager.isSecurity. It is re-evaluated on every resume.
     */
    private void updateTitleStyle() {
        View titleView = findViewById(IdRes2.main_head);
        if (AKeyManager.isSecurity()) {
            titleView.setBackgroundColor(getResources().getColor(
                    ColorRes.sec_title_unpress));
            titleBackView.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            titleView.setBackgroundColor(getResources().getColor(
                    ColorRes.unsec_title_unpress));
            titleBackView.setBackgroundResource(DrawableRes.unsec_title_selector);
        }

    }
}
