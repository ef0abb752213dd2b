/*
 * Shows the app name and version, opens web pages for the feature introduction, service terms and
 * privacy, and runs version checks through a VersionCheckDialog created on first use. A check
 * starts from the update row or, when the activity is opened with purpose "check_app_ver", from a
 * one-second timer. EventBus delivers update, download and toast events on the main thread.
 * Registration happens in onCreate after init and is undone in onDestroy, which also cancels the
 * pending timer and dismisses the dialog.
 */
package ak.im.ui.activity.settings;

import ak.application.AKApplication;
import ak.event.DownloadEvents;
import ak.event.ToastEventFactory;
import ak.event.UpdateEvent;
import app.im.LayoutRes;
import app.im.IdRes2;
import app.im.StringRes;
import ak.im.modules.mimotalk.MimoTalkConfig;
import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AppConfigManager;
import app.im.ui.activity.SwipeBackActivity;
import app.im.ui.activity.WebViewActivity;
import app.im.ui.view.VersionCheckDialog;
import app.im.utils.Logger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AboutAPPActivity extends SwipeBackActivity {

	private TextView titleView = null;// 标题
	private TextView nameView = null;
	private TextView versionView = null;// 版本号
	private VersionCheckDialog checkDialog;
	private boolean autoCheck = false;
	private TextView termsView;
	/**
	 * Counts taps on the version text; the fifth tap shows the full version and sets it back to 0.
	 */
	private int clickCount = 0;
	/**
	 * Holds the pending auto-check timer so onDestroy can cancel it before it fires on a destroyed
	 * activity.
	 */
	private Disposable autoCheckDisposable;

	@SuppressLint("CheckResult")
    private void init() {
		termsView = (TextView) findViewById(IdRes2.service_terms);
		titleView = (TextView) findViewById(IdRes2.tv_title_back);
		nameView = (TextView) findViewById(IdRes2.asim_name_tv);
		nameView.setText(AKApplication.getAppName());
		// In project mode a localized suffix is appended to the trimmed app name.
		if (AppConfigManager.getInstance().isProjectMode()) {
			String name = nameView.getText().toString().trim();
			nameView.setText(name + context.getString(StringRes.x_project_mode_x));
		}
		titleView.setOnClickListener(v -> finish());
		findViewById(IdRes2.update_ver_txt).setOnClickListener(v -> checkVersion());
		// Each of the three web links opens WebViewActivity with its own fixed "purpose" extra,
		// and does nothing in BDS mode.
		findViewById(IdRes2.feature_introduce_txt).setOnClickListener(v -> {
			if(!MimoTalkConfig.isBDSMode()) {
				Intent goPhoneBookInviteIntent = new Intent(context, WebViewActivity.class);
				goPhoneBookInviteIntent.putExtra("purpose", "0a9605c6e4f5d5b4");
				startActivity(goPhoneBookInviteIntent);
			}
		});

		TextView tvAgreement = findViewById(IdRes2.tv_agreement);
		ServerConfig config = AppConfigManager.getInstance().getServer();
		if (config != null) {
			tvAgreement.setText(String.format(getString(StringRes.agreement_bases), config.getProviderName()));
		}
		termsView.setOnClickListener(v -> {
			if (!MimoTalkConfig.isBDSMode()) {
				Intent goPhoneBookInviteIntent = new Intent(context, WebViewActivity.class);
				goPhoneBookInviteIntent.putExtra("purpose", "62c151646774c20e");
				startActivity(goPhoneBookInviteIntent);
			}
		});

		findViewById(IdRes2.tv_privacy).setOnClickListener(v -> {
			if (!MimoTalkConfig.isBDSMode()) {
				Intent goPhoneBookInviteIntent = new Intent(context, WebViewActivity.class);
				goPhoneBookInviteIntent.putExtra("purpose", "234fr56gce5gc5t5");
				startActivity(goPhoneBookInviteIntent);
			}
		});

		versionView = (TextView) findViewById(IdRes2.app_ver_txt);
		// Debug builds append "-D" to the full version string.
		String appEdition = AKApplication.isAppDebug() ? "-D" : "";
		StringBuilder buf = new StringBuilder();
		final String appEnName = getString(StringRes.app_en_name_in_version);
		final String version = AppConfigManager.getInstance().getVersion();
		final String bigVersion = AppConfigManager.getInstance().getBigVersion();
		final int verCode = AKApplication.getAppVersionCode();
		versionView.setOnClickListener(v -> {
            // Taps 1 to 4 keep showing the short big version. With version 3.2.1 and code 120 in a
            // debug build, tap 5 shows the English name followed by "3.2.1-120-D", then the count
            // starts again.
            if(clickCount < 4) {
                clickCount++;
                versionView.setText(appEnName + " " + bigVersion);
                return;
            }
            versionView.setText(appEnName + " " + version + "-" + verCode + appEdition);
            clickCount = 0;
        });
        buf.append(appEnName).append(" ").append(bigVersion);
		versionView.setText(buf.toString());
        // A launch with purpose "check_app_ver" marks the check as automatic and starts it after
        // one second; the timer ticks on the io scheduler but checkVersion runs on the main
        // thread.
        if ("check_app_ver".equals(getIntent().getStringExtra("purpose"))) {
            autoCheck = true;
            autoCheckDisposable = Observable.timer(1, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(t -> checkVersion());
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_about_app);
		init();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing the timer keeps a queued automatic check from running after destruction.
        if (autoCheckDisposable != null) {
            autoCheckDisposable.dispose();
        }
        if (checkDialog != null) {
            checkDialog.dismissAll();
        }
	}

    /**
     * Every update event stores its check bean in the dialog. Only manual-check events close the
     * progress dialog and show the result, with autoCheck telling the dialog whether the check
     * started by itself.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        if (checkDialog == null) {
            checkDialog = new VersionCheckDialog(getIBaseActivity());
        }
        checkDialog.setmCheckBean(updateEvent.checkBean);
        if (!UpdateEvent.MANUAL_CHECK.equals(updateEvent.eventType)) {
            Logger.w("AboutAPPActivity", "only handle manual check event");
            return;
        }
        getIBaseActivity().dismissPGDialog();
        checkDialog.init(autoCheck);
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Creates the dialog on first use, shared with the event handlers, and then starts the check.
	 */
	private void checkVersion() {
		if (checkDialog == null) {
			checkDialog = new VersionCheckDialog(getIBaseActivity());
		}
		checkDialog.startCheckVersion();
	}

    /**
     * Download progress is ignored until a dialog exists.
     */
    public void onEventMainThread(DownloadEvents downloadEvent) {
        if (checkDialog != null) {
            checkDialog.handleDownloadProgressEvent(downloadEvent);
        }
    }

	/**
	 * 取消弹出进度窗口
	 */
    public void onEventMainThread(ToastEventFactory toastEvent) {
		// The match is on the exact localized text, so a toast worded differently leaves the
		// progress dialog open.
		if (getString(StringRes.is_latest_version).equals(toastEvent.message)) {// 程序为最新版本，取消进度窗口
			getIBaseActivity().dismissPGDialog();
		}
	}

}
