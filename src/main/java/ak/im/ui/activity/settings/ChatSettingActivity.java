/*
 * Chat settings screen for deleting all messages, a message-notice voice switch sent to the server
 * by a Task, a pinned-chat switch saved locally, account data sync, and the user's cloud storage
 * usage. Capacity is queried in the background on every resume, and its observer is disposed on
 * pause, so a result that arrives for a paused screen is dropped. The header colors follow the
 * security mode each time the screen resumes.
 */
package ak.im.ui.activity.settings;

import com.jakewharton.rxbinding2.view.RxView;

import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.LayoutRes;
import app.im.IdRes2;
import app.im.StringRes;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.SyncManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.task.Task;
import app.im.ui.activity.SwipeBackActivity;
import app.im.ui.view.SwipeBackUtils;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import ak.rx.BaseObserver;
import ak.view.AKSwitchBtn;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChatSettingActivity extends SwipeBackActivity {

	private View deleteAllButton;
	private View syncAccountView;

	private TextView titleView;
	private AKSwitchBtn voiceNoticeSwitch;
	private AKSwitchBtn stickSwitch;
	private TextView miyunCapView;
	private TextView singleCapView;

	/**
	 * Replaced on each query; onPause disposes the current one.
	 */
	private BaseObserver<Map.Entry<Long, Long>> capacityObserver;

	ProgressDialog progressDialog;
	private BaseObserver syncClickObserver;

	private void init() {
		titleView = (TextView) findViewById(IdRes2.tv_title_back);
		titleView.setOnClickListener(v -> finish());
		deleteAllButton = findViewById(IdRes2.delete_all_message);
		deleteAllButton.setOnClickListener(new DeleteAllMessageClickListener(this));
		voiceNoticeSwitch = (AKSwitchBtn) findViewById(IdRes2.message_notice_voice_btn);
		// Setting the first state without an event keeps the listener from sending a Task when the
		// screen opens.
		voiceNoticeSwitch.setCheckedImmediatelyNoEvent(AppConfigManager.getInstance().getPrivacyMessageNoticeVoiceSwitch());
		voiceNoticeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag, "open" or "close", is read from the switch after the change, and the
            // switch itself is passed to the Task.
            String flag = voiceNoticeSwitch.isChecked() ? "open" : "close";
            Task readConfigTask = new Task(UserManager.getInstance().getUserMe().getJID(), flag, voiceNoticeSwitch);
            readConfigTask.execute(new Void[0]);
        });
		stickSwitch = (AKSwitchBtn) findViewById(IdRes2.switch_session_stick);
		stickSwitch.setCheckedImmediatelyNoEvent(AppConfigManager.getInstance().isFixedTopChat());
		stickSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Updates the setting in memory and persists it under "simple_fixed_top_chat" as
			// "true" or "false".
			AppConfigManager.getInstance().setFixedTopChat(isChecked);
			AppConfigManager.getInstance().updateSimpleData("simple_fixed_top_chat", Boolean.toString(isChecked));
		});

		syncAccountView = findViewById(IdRes2.sync_account_data);
		syncClickObserver = new BaseObserver() {
			@Override
			protected void onResultOK(Object o) {
				showSyncDataReminder();
			}
		};
		// throttleFirst lets only the first click in each 500 ms window through, so a double tap
		// shows one reminder.
		RxView.clicks(syncAccountView).throttleFirst(500, TimeUnit.MILLISECONDS)
				.subscribe(syncClickObserver);
		singleCapView = findViewById(IdRes2.single_cap_tv);
		singleCapView.setSelected(true);
        miyunCapView = findViewById(IdRes2.miyun_cap_tv);
		findViewById(IdRes2.single_cap_layout).setOnClickListener(v -> {
			User user = UserManager.getInstance().getUserMe();
			// Without a user or JID the cloud screen is not opened, and the case is only logged.
			if (user != null && user.getJID() != null) {
                ActivityNavigator.startCloudDriverActivity(getIBaseActivity(), "single_ak_cloud_manage", user.getJID(),
                        0, false);
			} else {
				Logger.w("ChatSettingActivity", "me or jid is null:" + user);
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.chat_settings);
        init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Disposing drops a capacity result that arrives after the screen is paused.
		if (capacityObserver != null) {
			capacityObserver.dispose();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Queried again on every resume so the shown usage is current.
        queryMiyunCapacity();
		updateHeaderStyle();
	}

    public void queryMiyunCapacity() {
        capacityObserver = new BaseObserver<Map.Entry<Long, Long>>() {
            @Override
            protected void onResultOK(Map.Entry<Long, Long> result) {
                showCapacity(result);
            }
        };
        // The query runs on the io scheduler, and the entry, with used size as key and maximum as
        // value, is delivered on the main thread.
        Observable.<Map.Entry<Long, Long>>create(emitter -> {
            emitter.onNext(SyncManager.getSingleton().queryAkeyCloudCapacity(UserManager.getInstance().getUserMe().getName()));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(capacityObserver);
    }

	/**
	 * 同步账号数据提示框
	 */
	final void showSyncDataReminder() {
		ActivityNavigator.handleExitProgress(this, getIBaseActivity(), getString(StringRes.sync_account_data_reminder), true);
	}

	/**
	 * 控制标签颜色
	 */
	private void updateHeaderStyle(){
		View header = findViewById(IdRes2.main_head);
		if(AKeyManager.isSecurity()){
			header.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
			titleView.setBackgroundResource(DrawableRes.sec_title_selector);
		}else {
			header.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
			titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
		}
	}

	final void showCapacity(Map.Entry<Long, Long> logEntry) {
		Logger.i("ChatSettingActivity", "curr capacity:" + logEntry + " max cap:" + String.valueOf(logEntry.getValue()));
		String curr = SwipeBackUtils.getShowCapacity(logEntry.getKey());
		String max = SwipeBackUtils.getShowCapacity(logEntry.getValue());
		// Both sizes are formatted by SwipeBackUtils.getShowCapacity and shown as current/max.
		singleCapView.setText(String.format("%1$s/%2$s", curr, max));
	}
}
