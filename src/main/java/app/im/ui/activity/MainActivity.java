/*
 * MainActivity is the main screen shown after login. It has a tab bar over a non-swipeable
 * ViewPager, whose TabAdapter holds session and contacts pages and, when enabled, workspace and
 * news pages. Around that it has a title bar themed by security mode, a side menu built on first
 * resume, and a "more" popup. onCreate picks the launch intent and passes it to
 * handleIntentAction, and only for a logged-in user does it register the screen receiver, build
 * the views in initView and subscribe to the EventBus. Most onEventMainThread handlers find a page
 * in the adapter list by its type and forward the event to it. The page list can grow or shrink at
 * runtime, so currentTabIndex is kept in step whenever pages are inserted or removed. The
 * online-session query and the desktop-session delete share the isLoading flag, so while it is set
 * a second request is dropped.
 */
package app.im.ui.activity;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxAdapterView;

import ak.application.AKApplication;
import ak.event.AdapterRefreshEvent;
import ak.event.BotEvent;
import ak.event.BulkDestroyEvent;
import ak.event.CaMenuChangedEvent;
import ak.event.ChannelEvent;
import ak.event.ChatMessageEvent;
import ak.event.ContactRefreshEvent;
import ak.event.CustomServiceChangedEvent;
import ak.event.DataChangedEvent;
import ak.event.DownloadEvents;
import ak.event.EnterpriseForbiddenEvent;
import ak.event.FriendSyncFinishEvent;
import ak.event.GlobalRefreshEvent;
import ak.event.GroupAvatarEvent;
import ak.event.GroupChangedEvent;
import ak.event.GroupRefreshEvent;
import ak.event.GroupRemoteDestroyEvent;
import ak.event.GroupUpdateEvent;
import ak.event.LauncherEvent;
import ak.event.MyInfoChangedEvent;
import ak.event.MyInfoMissingEvent;
import ak.event.NetChangeEvent;
import ak.event.NewsSupportEvent;
import ak.event.OnlineSessionsChangedEvent;
import ak.event.OrgEvent;
import ak.event.PlainModeEvent;
import ak.event.PrepareEvent;
import ak.event.ReceiveMsgEvent;
import ak.event.RefreshEvent;
import ak.event.SatelliteConnectEvent;
import ak.event.SatelliteDisconnectEvent;
import ak.event.SecurityChangedEvent;
import ak.event.SendPresenceEvent;
import ak.event.SessionChangedEvent;
import ak.event.SessionDeleteEvent;
import ak.event.SessionRefreshEvent;
import ak.event.SessionSyncFinishEvent;
import ak.event.SetAllMessageEvent;
import ak.event.SingleSessionDestroyEvent;
import ak.event.SlidingEnabledEvent;
import ak.event.SupportChannelEvent;
import ak.event.SupportStatusEvent;
import ak.event.ThemeChangedEvent;
import ak.event.ToastEventFactory;
import ak.event.UserInfoChangedEvent;
import ak.event.UserInfoUpdateEvent;
import ak.event.UserInfoUpdateResultEvent;
import ak.event.UserRefreshEvent;
import ak.event.UpdateEvent;
import ak.event.UserStatusEvent;
import ak.event.WorkflowChangedEvent;
import ak.event.WorkspaceChangedEvent;
import ak.interfaces.LoginListener;
import app.im.ActionConstants;
import app.im.ColorRes;
import app.im.DimenRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.build.config.BuildFlavor;
import ak.im.flavor.hiboard.HiBoardHelper;
import ak.im.fragment.main.FortuneFragment;
import ak.im.fragment.main.MallFragment;
import ak.im.fragment.main.NewsFragment;
import ak.im.fragment.main.WorkspaceBase;
import ak.im.fragment.main.WorkspaceFragment;
import app.im.listener.ResultListener;
import ak.im.module.EnterpriseInfo;
import ak.im.module.OnlineSessionsInfo;
import ak.im.module.OnlineSession;
import ak.im.module.Role;
import ak.im.module.ServerConfig;
import ak.im.module.User;
import ak.im.modules.dlp.DlpHelper;
import ak.im.modules.mimotalk.MimoTalkConfig;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.DesktopSessionManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.FriendRequestManager;
import ak.im.sdk.manager.IntentManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.SyncManager;
import ak.im.sdk.manager.UpgradeManager;
import ak.im.sdk.manager.UserManager;
import ak.im.task.SecModeTask;
import ak.im.ui.activity.settings.AboutAPPActivity;
import ak.im.ui.activity.settings.ManageOnlineSessionsActivity;
import ak.im.ui.activity.settings.SettingsActivity;
import ak.im.ui.activity.settings.SystemSettingActivity;
import ak.im.ui.view.BadgeRadioButton.BadgeRadioButton;
import app.im.ui.view.FloatActionButton;
import app.im.ui.view.MainView;
import app.im.ui.view.NonSwipeableViewPager;
import app.im.ui.view.OnlineDeviceAdapter;
import app.im.ui.view.SlidingMenu;
import app.im.ui.view.TabAdapter;
import app.im.ui.view.VersionCheckDialog;
import ak.im.ui.view.login.LoginCallback;
import app.im.utils.ActivityNavigator;
import app.im.utils.DeviceUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.ScreenUtils;
import app.im.utils.ShareUtil;
import app.im.utils.StringUtils;
import ak.presenter.impl.LoginPresenter;
import ak.rx.BaseObserver;
import ak.smack.LoginResult;
import ak.view.AKeyDialog;
import app.worker.SendLogWorker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;
import com.huawei.android.hms.agent.HMSAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pjsip.pjsua2.app.VoIpManager;

@SuppressLint("HandlerLeak")
public class MainActivity extends OldActivity implements MainView, View.OnClickListener, LoginCallback {
	final String reasonKey = "reason";
	final String globalActionsKey = "globalactions";
	/**
	 * Set in onCreate and cleared in onDestroy. A weak reference lets this static field point at
	 * the live activity without keeping a destroyed one in memory.
	 */
	public static WeakReference<MainActivity> instance;
	private LinearLayout headLayout;
	private LinearLayout deviceLayout;

	// 侧边栏
	private ImageView avatarImage;
	private ImageView sexIcon;
	private TextView nickNameText;
	private TextView asimIdText;
	/**
	 * Copy of the current user's AKID, written by updateAkeyIdText each time the side menu text is
	 * refreshed.
	 */
	private String akeyIdCache;
	private TextView shareAkchatText;
	private TextView setPasswordText;
	private LinearLayout enterpriseLayout;
	private TextView enterpriseNameText;
	/**
	 * Filled by refreshMyInfoView, which uses the in-memory user or falls back to the local
	 * database copy. onActivityResult, the QR code click, refreshInviteCode and the
	 * AdapterRefreshEvent handler read it, and the last two dereference it without a null check.
	 */
	private User currentUser;
	private View contactsTab;
	private View messageTab; // “讯息”功能所在的tab
	private View newsTab;
	private View meTab;

	private View appTab;
	private View fortuneTab;
	private View mallTab;

	private TextView fortuneTabText;
	private TextView mallTabText;

	private TextView messageTabText; // 讯息tab上的textview
	private TextView contactsTabText;
	private TextView newsTabText;
	private TextView meTabText;
	private TextView appTabText; // 应用tab上的textview
	private ImageView moreButton; // 标题栏上的更多按钮
	private ImageView searchIcon; // 标题栏上的搜索图标
	private TextView rightTopText;
	private FloatActionButton akeyButton; // akey图标
	private ImageView titleIcon; // 主界面的图标
	/**
	 * Looked up only when refreshMenu builds the side menu, so it is null until then. setDlpIcon
	 * checks it for that reason.
	 */
	@Nullable
	private ImageView dlpIcon; // dlp
	/**
	 * -1 means no page has been selected yet. selectTab stores the new index after doChange runs,
	 * and the workspace and news handlers shift it when pages are inserted or removed before it.
	 */
	private int currentTabIndex = -1;
	/**
	 * Built on the first showMorePopup call together with morePopupView and reused after that.
	 * onDestroy dismisses it if it exists.
	 */
	private PopupWindow morePopup = null;
	private View morePopupView = null;
	private NonSwipeableViewPager viewPager;

	private TextView messagePaoPaoText;
	private TextView titleText; // title界面的textview
	private View titleBar; // title界面
	private BadgeRadioButton homeRadioButton;
	private BadgeRadioButton msgRadioButton;
	private BadgeRadioButton contactRadioButton;
	private BadgeRadioButton dynamicRadioButton;
	private BadgeRadioButton mineRadioButton;

	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity (the main thread). The delayed refreshMenu and dismissMorePopup calls therefore run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Last total passed to setMessagePaoPao. It is broadcast by sendUnreadBroadcast and passed as
	 * "unreadmsg" to the external home, dynamic and mine screens in the jwmx tab bar.
	 */
	private int unreadCount;

	/**
	 * Kept so that a new online-session query can dispose the previous observer before subscribing
	 * a fresh one.
	 */
	private BaseObserver<OnlineSessionsInfo> onlineSessionsDisposable;
	/**
	 * Kept for the same reason as onlineSessionsDisposable, for the desktop-session delete
	 * request.
	 */
	private BaseObserver<String> deleteSessionsDisposable;

	/**
	 * Receives the actions added in registerScreenReceiver and is given this activity in its
	 * constructor.
	 */
	private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

	/**
	 * Guards both registration paths. Registering twice would add a second registration, and
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean isReceiverRegistered = false;

	/**
	 * The intent that started this activity, captured in onCreate before super.onCreate.
	 * applyJwmxIntent reads start_index_extra, page and unreadmsg from it.
	 */
	private Intent startIntent;

	private LoginListener loginPresenter;
	/**
	 * The intent to act on: either the nested "enter_main_activity_purpose_key" intent or, when
	 * that extra is absent, startIntent itself. The SEND and VIEW branches of handleIntentAction
	 * set it to null once handled, so a later retry through secModeCallback does not repeat them.
	 */
	Intent launchIntent;

	private VersionCheckDialog upgradeDialog;
	private SlidingMenu slidingMenu;

	/**
	 * On the first onResume the side menu is built 500 ms later through mHandler. Later resumes
	 * refresh it at once.
	 */
	boolean isFirstResume = true; // 是否是第一次激活
	long lastResumeTime;
	/**
	 * Set to true before an online-session query or a desktop-session delete starts, and not
	 * cleared in this class. While it stays set, both entry points log and return.
	 */
	boolean isLoading; // 加载数据的标识

	ListView onlineDeviceList = null;

	/**
	 * Backing list for onlineDeviceAdapter. confirmDeleteSession reads a session from it by the
	 * clicked list position.
	 */
	List<OnlineSession> onlineSessions = new ArrayList<>();
	OnlineDeviceAdapter onlineDeviceAdapter;

	Context context;
	/**
	 * Set in finish(). onCreate checks it right after handleIntentAction, so that finishing during
	 * intent handling skips the rest of setup. onResume checks it too.
	 */
	private boolean isFinishing;
	private View fakeStatusBar;
	private View caMenuItem;
	private View beepSearchView;
	private View groupSendView;

	/**
	 * Runs after a security-mode switch request, but only acts when plain mode is supported.
	 * Status 3 is the same success code that onActivityResult checks after passcode verification,
	 * and it retries the launch intent. For example, a SEND share refused while security mode was
	 * off goes through once the mode is on. Any other status shows the network-error toast.
	 */
	ResultListener secModeCallback = status -> {
		if (AppConfigManager.getInstance().isSupportPlainMode()) {
			if (status == 3) {
				handleIntentAction();
			} else {
				getIBaseActivity().showToast(getString(StringRes.security_switch_fail_for_net_err));
			}
		}
	};

	/**
	 * Shared by showLoginResultDialog and showUpgradeHintDialog. Whichever method runs first
	 * builds it and sets its listeners and buttons; later calls only change the title and message.
	 */
	private AKeyDialog loginResultDialog;
	/**
	 * Side menu layout inflated once in refreshMenu. refreshMyInfoView reads the group-send item
	 * from it, so it must not run before the menu exists; its slidingMenu null check ensures that.
	 */
	View slideMenuView;

	/**
	 * Stores the user's JID in the preference file and "flutter."-prefixed key that the Flutter
	 * shared_preferences plugin reads, so Flutter code in the app can see it.
	 */
	private void saveCalculatorName() {
		SharedPreferences prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
		prefs.edit().putString("flutter.axt_calculator_name", UserManager.getMyStrJid()).apply();
	}

	/**
	 * The setting dialog appears only when the app is not exempt from battery optimisation, the
	 * application says a dialog is due, and the device runs API 23 or later, where battery
	 * optimisation applies. needShowSettingDialog is read before the current version code is
	 * stored, so the decision reflects the state from before this launch. Confirming opens
	 * SystemSettingActivity and closes the dialog.
	 */
	private void checkBatterySettings() {
		boolean isIgnoringOptimizations = ActivityNavigator.isIgnoringBatteryOptimizations();
		boolean needShowSettingDialog = AKApplication.isNeedShowSettingDialog();
		AppConfigManager.getInstance().setmPreVer4SettingDialog(AKApplication.getAppVersionCode());
		if (!isIgnoringOptimizations && needShowSettingDialog && Build.VERSION.SDK_INT >= 23) {
			getIBaseActivity().showAlertDialog(getString(StringRes.setting_dialog), v -> {
				Intent i = new Intent();
				i.setClass(context, SystemSettingActivity.class);
				startActivity(i);
				getIBaseActivity().dismissAlertDialog();
			});
		}
	}


	/**
	 * Opens MainActivity with a page index in "start_index_extra". In this class only
	 * applyJwmxIntent reads that extra, from the intent captured in onCreate.
	 */
	public static void startFragment(Activity from, int index) {
		Intent i = new Intent(from, MainActivity.class);
		i.putExtra("start_index_extra", index);
		from.startActivity(i);
	}

	/**
	 * Set in onCreate once login is confirmed. initView logs the time elapsed since then.
	 */
	public static long startTime;

	private boolean isDlpSupported() {
		return AppConfigManager.getInstance().isSupportDLP();
	}

	private void unregisterScreenReceiver() {
		if(isReceiverRegistered) {
			unregisterReceiver(screenReceiver);
			isReceiverRegistered = false;
		}
	}

	// 更新未读数并广播
	final void sendUnreadBroadcast() {
		BadgeRadioButton msgItem = msgRadioButton;
		if (msgItem != null) {
			msgItem.setBadgeNumber(unreadCount);
		}
		Intent intent = new Intent("im.unread.message");
		intent.putExtra("unreadmsg", unreadCount);
		sendBroadcast(intent);
		Logger.i("MainActivity", "jwmx updateJWMXUnReadMessages unreadMsgNum " + unreadCount);
	}

	@Override
	public boolean isLoginSuccessViewVisible() {
		return true;
	}

	/**
	 * On API 21 and later, content is laid out behind a transparent status bar, and the fake
	 * status bar view is sized to the real bar's height so the title bar starts below it. On API
	 * 23 and later in security mode, the light-status-bar flag is added so the status icons are
	 * drawn dark. Below API 21 the fake bar gets height 0. refreshTitleBarColor calls this again
	 * after every theme change because the flag depends on the current mode.
	 */
	private void setupStatusBar() {
		ensureFakeStatusBar();
		ViewGroup.LayoutParams lp = fakeStatusBar.getLayoutParams();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

			// 安全模式下使用浅色状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AKeyManager.isSecurity()) {
				flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}

			getWindow().getDecorView().setSystemUiVisibility(flag);
			getWindow().setStatusBarColor(getResources().getColor(ColorRes.transparent_absolute));
			lp.height = ScreenUtils.getStatusBarHeight(MainActivity.this);
		} else {
			lp.height = 0;
		}
		fakeStatusBar.setLayoutParams(lp);
	}

	/**
	 * Lazy lookup, because refreshTitleBarColor and setupStatusBar can each be the first to need
	 * the view.
	 */
	private void ensureFakeStatusBar() {
		if (fakeStatusBar == null) {
			fakeStatusBar = findViewById(IdRes2.v_fake_status_bar);
		}
	}

	@SuppressLint("CheckResult")
	private void initView() {
		if (!AKApplication.isAppHadLogin()) {
			Logger.w("MainActivity", "is not login do not here");
			return;
		}
		long now = System.currentTimeMillis();
		loginPresenter = new LoginPresenter(this);
		initLoginSuccessView();

		AKeyManager.showSecModeSwitch(akeyButton);
		AKeyManager.getInstance().noWorkAKeySendScanMessage();

		boolean isForceOpenSecurityModel = AppConfigManager.getInstance().isSecurityAutoClose();
		boolean isSecurity = AKeyManager.isSecurity();
		boolean isLogin = AKApplication.isAppHadLogin();

		Logger.i("MainActivity",
				"check flag value,is-auto-close:" + isForceOpenSecurityModel + ",is-security-mode:" + isSecurity + ",is login :" + isLogin);
		if (null != akeyButton) {

			// Tries to switch security mode on automatically. It does this only when the mode is
			// off, auto-close is not configured and the user is logged in.
			if (!isSecurity && !isForceOpenSecurityModel && isLogin) {
				// The 300 ms timer fires on an io thread and is observed on the main thread,
				// because performClick touches views. The mode is checked again inside because it
				// may have changed during the delay. The click is skipped for users with the
				// passcode switch on, who get the lock screen below instead.
				Observable.timer(300, TimeUnit.MILLISECONDS, Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(l -> {
							if (AKeyManager.isSecurity()) {
								return;
							}
							User leaderUser = UserManager.getInstance().getUserMe();
							if (leaderUser != null && !leaderUser.getPasscodeSwitch()) {
								akeyButton.performClick();
							}
						});
			}
		}
		Logger.i("MainActivity", "enter main inter face,time diff:" + (System.currentTimeMillis() - startTime));

		//密码锁定
		User leaderUser = UserManager.getInstance().getUserMe();
		// Users with a passcode switch enabled are locked straight away when the main screen
		// opens.
		if (leaderUser != null && leaderUser.getPasscodeSwitch()) {
			AKeyManager.getInstance().startNowLock();
		}
		initJwmxIfNeeded();
		Logger.i("MainActivity", "check init view time diff:" + (System.currentTimeMillis() - now));
	}

	/**
	 * Only the "jwmx" flavor replaces the normal tab layout and applies the start-intent extras.
	 */
	private void initJwmxIfNeeded() {
		if (!BuildFlavor.isFlavor("jwmx")) {
			return;
		}

		initJwmxTabs();
		applyJwmxIntent();
	}

	/**
	 * Selects the page in start_index_extra (default 0), then lets "page" override it: 2 selects
	 * page 0 and checks the message button, and 3 selects page 2 and checks the contacts button.
	 * The default of 1 matches neither branch. These are positions in the list built by
	 * setupViewPager; with workspace on, for example, index 2 is the contacts page. The timeline
	 * badge is also set from "unreadmsg".
	 */
	private void applyJwmxIntent() {
		if (startIntent != null) {
			int startPageIndex = startIntent.getIntExtra("start_index_extra", 0);
			selectTab(startPageIndex);
			int page = startIntent.getIntExtra("page", 1);
			if (page == 2) {
				selectTab(0);
				msgRadioButton.setChecked(true);
			} else if (page == 3){
				selectTab(2);
				contactRadioButton.setChecked(true);
			}
			int unreadMsg = startIntent.getIntExtra("unreadmsg", 0);
			dynamicRadioButton.setBadgeNumber(unreadMsg);
		}
	}

	/**
	 * Hides the normal tab bar and shows the jwmx radio bar. The message and contacts buttons
	 * switch local pages 0 and 2. The home, dynamic and mine buttons start an external activity by
	 * its action string, passing a jumpType and the current unread count. If HiBoardHelper reports
	 * that app missing, they show a toast instead, which avoids starting an intent nothing can
	 * handle.
	 */
	private void initJwmxTabs() {
		findViewById(IdRes2.tab_layout_normal).setVisibility(View.GONE);
		findViewById(IdRes2.layout_tab_jwmx).setVisibility(View.VISIBLE);

		homeRadioButton = (BadgeRadioButton) findViewById(IdRes2.top_rg_a);
		homeRadioButton.setOnClickListener(v -> {
			if (!HiBoardHelper.hiBoardInstalled()) {
				showToast(getString(StringRes.jwmx_not_installed));
				return;
			}
			Intent homeIntent = new Intent("com.xinghuo.hiboard.activity.HomeActivity");
			homeIntent.putExtra("jumpType", "home");
			homeIntent.putExtra("unreadmsg", this.unreadCount);
			startActivity(homeIntent);
		});
		msgRadioButton = (BadgeRadioButton) findViewById(IdRes2.xinyuan_tab_msg);
		msgRadioButton.setOnClickListener(v ->
				selectTab(0)
		);
		contactRadioButton = (BadgeRadioButton) findViewById(IdRes2.xinyuan_tab_ct);
		contactRadioButton.setOnClickListener(v ->
				selectTab(2)
		);
		dynamicRadioButton = (BadgeRadioButton) findViewById(IdRes2.top_rg_e);
		dynamicRadioButton.setOnClickListener(v -> {
			if (!HiBoardHelper.hiBoardInstalled()) {
				showToast(getString(StringRes.jwmx_not_installed));
				return;
			}
			Intent timelineIntent = new Intent("com.xinghuo.hiboard.activity.HomeActivity");
			timelineIntent.putExtra("jumpType", "dynamic");
			timelineIntent.putExtra("unreadmsg", this.unreadCount);
			startActivity(timelineIntent);
		});
		mineRadioButton = (BadgeRadioButton) findViewById(IdRes2.top_rg_f);
		mineRadioButton.setOnClickListener(v -> {
			if (!HiBoardHelper.hiBoardInstalled()) {
				showToast(getString(StringRes.jwmx_not_installed));
				return;
			}
			Intent mineIntent = new Intent("com.xinghuo.hiboard.activity.HomeActivity");
			mineIntent.putExtra("jumpType", "mine");
			mineIntent.putExtra("unreadmsg", this.unreadCount);
			startActivity(mineIntent);
		});
	}

	/**
	 * Registers once for screen on/off, system-dialog close, key status updates, unread-count
	 * requests, timeline unread counts and contact-message deletion. Priority Integer.MAX_VALUE
	 * puts this receiver first among ordered-broadcast receivers.
	 */
	private void registerScreenReceiver() {
		if(!isReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(ActionConstants.ABKEY_STATUS_UPDATE_ACTION);
			filter.addAction(ActionConstants.AUKEY_STATUS_UPDATE_ACTION);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction("get.im.unread.message");
			filter.addAction("com.xinghuo.jingxin.fc.unreadmsg");
			filter.addAction(app.im.AppConstants.deleteContactMsgAction);
			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(screenReceiver, filter);
			isReceiverRegistered = true;
		}
	}

	/**
	 * Deletes one desktop session on an io thread and delivers the server's reply string to
	 * DeleteSessionsObserver on the main thread. The previous observer is disposed first so that
	 * an older reply cannot arrive after a newer request.
	 */
	public void deleteDesktopSessions(String session_id) {
		if (isLoading) {
			Logger.w("MainActivity", "is loading.");
			return;
		}

		isLoading = true;
		if (deleteSessionsDisposable != null) {
			deleteSessionsDisposable.dispose();
		}
		deleteSessionsDisposable = new DeleteSessionsObserver(this);

		Observable.<String>create((e) -> {
			String str = DesktopSessionManager.getInstance().deleteDesktopSessions(session_id);
			e.onNext(str);
			e.onComplete();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deleteSessionsDisposable);
	}

	@Override
	public void dismissLoginResultDialog() {
		if (loginResultDialog != null) {
			loginResultDialog.dismiss();
		}
	}

	@Override
	public void doChange(int oldIndex, int newIndex) {
		showTitleBar();

		TabAdapter tabAdapter = getTabAdapter();
		Fragment f = null;
		if (tabAdapter != null) {
			f = tabAdapter.getItem(newIndex);
		}
		if (f instanceof SessionFragment) {
			selectTabView(messageTabText);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(StringRes.session_title);
			moreButton.setVisibility(View.VISIBLE);
			rightTopText.setVisibility(View.GONE);
			showSearchIcon();
		} else if (f instanceof ContactsFragment) {
			selectTabView(contactsTabText);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(StringRes.navi_contacts);
			moreButton.setVisibility(View.VISIBLE);
			rightTopText.setVisibility(View.GONE);
			showSearchIcon();
		} else if (f instanceof NewsFragment) {
			selectTabView(newsTabText);
			hideSearchIcon();
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(getString(StringRes.news));
			moreButton.setVisibility(View.VISIBLE);
			rightTopText.setVisibility(View.GONE);
		} else if (f instanceof WorkspaceFragment) {
			selectTabView(appTabText);
			hideSearchIcon();
			titleText.setGravity(Gravity.CENTER);
			String strWorkspaceName = AppConfigManager.getInstance().getWorkspaceName(this);
			titleText.setText(strWorkspaceName);
			moreButton.setVisibility(View.VISIBLE);
			rightTopText.setVisibility(View.GONE);
		} else if (f instanceof FortuneFragment){
			selectTabView(fortuneTabText);
			hideSearchIcon();
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(getResources().getString(StringRes.my_fortune));
			// INVISIBLE rather than GONE, so the more button keeps its space while the right-hand
			// "points details" text takes its place.
			moreButton.setVisibility(View.INVISIBLE);
			rightTopText.setText(getResources().getString(StringRes.points_details));
			rightTopText.setVisibility(View.VISIBLE);
		} else if (f instanceof MallFragment) {
			selectTabView(mallTabText);
			hideSearchIcon();
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(getResources().getString(StringRes.points_mall));
			moreButton.setVisibility(View.VISIBLE);
			rightTopText.setVisibility(View.GONE);
			hideTitleBar();
		}
	}

	@Override public void finish() {
		// The field is set before super.finish() so that code still running in onCreate or
		// onResume can see the activity is about to close.
		isFinishing = true; // 优先于ondestroy先触发。
		super.finish();
	}

	/**
	 * Scans the adapter list for the first contacts page. It returns null when the view pager does
	 * not exist yet or the page is absent, and every caller checks for null.
	 */
	public ContactsFragment getContactFragment() {
		TabAdapter tabAdapter = getTabAdapter();
		if (tabAdapter != null) {
			Collection<Fragment> fList = tabAdapter.getFragmentList();
			for (Object f : fList) {
				if (f instanceof ContactsFragment) {
					return (ContactsFragment) f;
				}
			}
		}
		return null;
	}

	public SessionFragment getSessionFragment() {
		TabAdapter tabAdapter = getTabAdapter();
		if (tabAdapter != null) {
			Collection<Fragment> fList = tabAdapter.getFragmentList();
			for (Object f : fList) {
				if (f instanceof SessionFragment) {
					return (SessionFragment) f;
				}
			}
		}
		return null;
	}

	@Nullable
	public TabAdapter getTabAdapter() {
		if (null == viewPager) {
			Logger.w("MainActivity", "view pager is null");
			return null;
		}
		return (TabAdapter) viewPager.getAdapter();
	}

	public WorkspaceFragment getWorkspaceFragment() {// 工作台fragment
		TabAdapter tabAdapter = getTabAdapter();
		if (tabAdapter != null) {
			Collection<Fragment> fList = tabAdapter.getFragmentList();
			for (Object f : fList) {
				if (f instanceof WorkspaceFragment) {
					return (WorkspaceFragment) f;
				}
			}
		}
		return null;
	}

	/**
	 * Acts on launchIntent. Without a login, the intent is posted in a LauncherEvent and handed to
	 * the launcher activity, and nothing else runs. SEND shares need security mode and are refused
	 * with a toast otherwise. VIEW opens the browser flow, with copying disallowed only when the
	 * lock mode equals 3. The share action parses the JSON payload and queries the third-party app
	 * info asynchronously. Any other action goes to the audio/video push check.
	 */
	public void handleIntentAction() {
		boolean isLoginAlready = AKApplication.isAppHadLogin();
		if (null != launchIntent) {
			String intentAction = launchIntent.getAction();
			if (!isLoginAlready) {
				LauncherEvent launcherEvent = new LauncherEvent();
				launcherEvent.intent = launchIntent;
				launcherEvent.targetClass = AKeyLauncherActivity.class;
				EventBusHelper.sendEvent(launcherEvent);
				ActivityNavigator.startLauncherActivityIntent(launchIntent, this);
				return;
			}
			Logger.i("MainActivity", "action is:" + intentAction);
			if (Intent.ACTION_SEND.equals(intentAction)) {
				if (!AKeyManager.isSecurity()) {
					getIBaseActivity().showToast(getString(StringRes.before_share_you_should_open_sec_mode));
					return;
				}
				// launchIntent is cleared only after a successful hand-off. A SEND refused above
				// stays pending, so secModeCallback can retry it once security mode is on.
				handleOutsideIntent(launchIntent);
				launchIntent = null;
			} else if (Intent.ACTION_VIEW.equals(intentAction)) {
				boolean allowCopy = AppConfigManager.getInstance().getLockMode() != 3;
				ActivityNavigator.handleBrowserOpenEvent(launchIntent, allowCopy, this);
				launchIntent = null;
			} else if ("com.view.asim.enterprise.ak_share_action".equals(intentAction)) {
				String json = ActivityNavigator.parseOuterActionData(launchIntent);
				JSONObject object = null;
				// A malformed payload is logged and ignored: object stays null and no query
				// starts. Unlike the SEND and VIEW branches, launchIntent is not cleared in this
				// branch.
				try {
					object = JSON.parseObject(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (object != null) {
					String appId = object.getString("ak_share_app_id");
					MessageManager.getInstance().queryThirdAppInfo(appId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new ThirdAppInfoObserver(this));
				}
			} else {
				IntentManager.getSingleton().checkAVPushIntent();
			}
		} else {
			Logger.w("MainActivity", "main intent is null");
		}
	}

	/**
	 * Forwards a license change to the session page when that page exists.
	 */
	public void handleLicenseChangedForSessionFragment(SupportChannelEvent event) {
		SessionFragment sf = getSessionFragment();
		if (sf != null) {
			sf.handleLicenseChanged(event);
		}
	}

	public void handleWorkspaceChangedEvent(WorkspaceChangedEvent e) {
		WorkspaceFragment wf = getWorkspaceFragment();
		if (wf != null) {
			wf.handleWorkspaceChangedEvent(e);
		}
	}

	/**
	 * Binds the title bar, the tab bar and the text views that doChange and refreshTheme use. The
	 * six tab layouts in the loop all route to onClick. setupViewPager is called last because it
	 * needs newsTab and appTab to be found already, so it can show or hide them.
	 */
	public void initLoginSuccessView() {
		messageTab = findViewById(IdRes2.tab_message_layout);
		fortuneTab = findViewById(IdRes2.tab_fortune_layout);
		mallTab = findViewById(IdRes2.tab_mall_layout);
		appTab = findViewById(IdRes2.tab_app_layout);
		contactsTab = findViewById(IdRes2.tab_contacts_layout);
		newsTab = findViewById(IdRes2.tab_news_layout);
		meTab = findViewById(IdRes2.tab_me_layout);
		for (View tab : new View[]{messageTab, fortuneTab, mallTab, appTab, contactsTab, newsTab}) tab.setOnClickListener(this); // tab taps reach onClick
		messageTabText = (TextView) findViewById(IdRes2.tab_message);
		contactsTabText = (TextView) findViewById(IdRes2.tab_contacts);
		newsTabText = (TextView) findViewById(IdRes2.tab_news);
		fortuneTabText = (TextView) findViewById(IdRes2.tab_fortune);
		mallTabText = (TextView) findViewById(IdRes2.tab_mall);
		meTabText = (TextView) findViewById(IdRes2.tab_me);
		rightTopText = (TextView) findViewById(IdRes2.topRightTV);
		rightTopText.setOnClickListener(v -> startActivity(new Intent(this, FortuneDetailActivity.class)));

		appTabText = (TextView) findViewById(IdRes2.tab_app);
		messagePaoPaoText = (TextView) findViewById(IdRes2.message_paopao_txt);
		// The unread bubble jumps to the first unread session, but only while the session page is
		// the current one. indexOf returns -1 when the page is absent, so the comparison fails.
		messagePaoPaoText.setOnClickListener(v -> {
			SessionFragment sf = getSessionFragment();
			int index = viewPager.getCurrentItem();
			TabAdapter tabAdapter = getTabAdapter();
			if (tabAdapter != null) {
				int sfm = tabAdapter.getFragmentList().indexOf(sf);
				if (sf != null && sfm == index) {
					sf.scrollToFirstUnRead();
				}
			}
		});

		moreButton = (ImageView) findViewById(IdRes2.more_btn);
		moreButton.setOnClickListener(arg0 -> showMorePopup());
		titleIcon = (ImageView) findViewById(IdRes2.ivTitleName);
		titleText = (TextView) findViewById(IdRes2.tv_main_title);
		searchIcon = (ImageView) findViewById(IdRes2.iv_search);
		akeyButton = (FloatActionButton) findViewById(IdRes2.aukey_online_img);
		titleBar = findViewById(IdRes2.rl_title_bar);
		searchIcon.setOnClickListener(arg0 -> ActivityNavigator.startSearchActivity(this, "global_search", false));
		titleIcon.setOnClickListener(v -> {
			if (slidingMenu != null) {
				slidingMenu.toggle(true);
			} else {
				Logger.w("MainActivity", "menu is null");
			}
		});
		// A long press scrolls the current page back to its top. The range check covers
		// currentTabIndex being -1 before the first selection and a stale index after pages were
		// removed.
		titleIcon.setOnLongClickListener(v -> {
			TabAdapter tabAdapter = getTabAdapter();
			if (tabAdapter != null) {
				int max = tabAdapter.getCount();
				if (currentTabIndex >= 0 && currentTabIndex < max) {
					Fragment f = tabAdapter.getItem(currentTabIndex);
					if (f instanceof SessionFragment) {
						((SessionFragment) f).scrollToHead();
					} else if (f instanceof NewsFragment) {
						((NewsFragment) f).scrollToHead();
					} else if (f instanceof ContactsFragment) {
						((ContactsFragment) f).scrollToHead();
					}
				}
			}

			return true;
		});

		// The long press on the title toggles security mode only when plain mode is supported. The
		// floating key button below toggles it in every case.
		if (AppConfigManager.getInstance().isSupportPlainMode()) {
			titleText.setOnLongClickListener(v -> {
				getIBaseActivity().openOrCloseSecMode(secModeCallback);
				return true;
			});
		}

		akeyButton.setOnClickListener(arg0 -> getIBaseActivity().openOrCloseSecMode(secModeCallback));

		setupViewPager();
	}

	/**
	 * Only RESULT_OK results are handled, and only when a user can be resolved, from currentUser
	 * or else from the in-memory user. Request 40 returns a passcode that is verified for opening
	 * security mode: result 1 shows a passcode failure, 2 shows a network failure, and 3 retries
	 * the launch intent and confirms the mode is running. Request 52 comes from
	 * akeyIdClickListener. It refreshes the AKID text and shares the new ID when the result asks
	 * for it.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		User u = currentUser != null ? currentUser.clone() : UserManager.getInstance().getUserMe() != null ? UserManager.getInstance().getUserMe().clone() : null;
		if (u == null) {
			return;
		}
		switch (requestCode) {
		case 40:
			//开启安全模式验证
			String passcode = data.getStringExtra("passcode");
			AKeyManager.getInstance().verifySecurityCode(getIBaseActivity(), "akey.passcode.secmode", passcode, Akeychat.SecurityOperate.OpenSafeMode, (int result) -> {
				switch (result) {
				case 1:
					getIBaseActivity().showToast(getString(StringRes.setup_passcode_failed));
					break;
				case 2:
					getIBaseActivity().showToast(getString(StringRes.security_switch_fail_for_net_err));
					break;
				case 3:
					// 安全模式激活成功
					handleIntentAction();
					getIBaseActivity().showToast(getString(StringRes.sec_mode_running));
					break;
				default:
					break;
				}
			});
			break;

		case 52:
			updateAkeyIdText();
			if (data != null && data.getExtras().getBoolean("share_asim_id")) {
				ShareUtil share = new ShareUtil(MainActivity.this, context);
				share.startShare(true, data.getExtras().getString("modify_asim_id"));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		TabAdapter tabAdapter = getTabAdapter();
		if (tabAdapter == null) {
			Logger.w("MainActivity", "adapter is null do not response for click");
			return;
		}
		List<Fragment> tabs = tabAdapter.getFragmentList();
		int index = 0;

		if (v == messageTab || v.getId() == IdRes2.tab_message) {
			for (Fragment tab : tabs) {
				if (tab instanceof SessionFragment) {
					break;
				}
				index++;
			}
			selectTab(index);
		} else if (v == contactsTab || v.getId() == IdRes2.tab_contacts) {
			for (Fragment tab : tabs) {
				if (tab instanceof ContactsFragment) {
					break;
				}
				index++;
			}
			selectTab(index);
		} else if (v == newsTab || v.getId() == IdRes2.tab_news) {
			for (Fragment tab : tabs) {
				if (tab instanceof NewsFragment) {
					break;
				}
				index++;
			}
			selectTab(index);
		} else if (v == appTab) {
			for (Object tab : tabs) {
				if (tab instanceof WorkspaceFragment) {
					break;
				}
				index++;
			}
			selectTab(index);
		} else if (v == fortuneTab || v.getId() == IdRes2.tab_fortune) {
			for (Fragment tab : tabs) {
				if (tab instanceof FortuneFragment) {
					break;
				}
				index++;
			}
			selectTab(index);
		} else if (v == mallTab || v.getId() == IdRes2.tab_mall) {
			for (Fragment tab : tabs) {
				if (tab instanceof MallFragment) {
					break;
				}
				index++;
			}
			selectTab(index);
		}
	}

	@SuppressLint("CheckResult")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 存储本实例和Intent
		context = MainActivity.this;
		startIntent = getIntent();
		instance = new WeakReference<>(this);

		super.onCreate(savedInstanceState);

		//判断是否是魅族设备
		if (DeviceUtils.isMeizuFlymeOS()) {
			//设置状态栏透明
			getIBaseActivity().translucentStatusBar();
		}
		//屏蔽截屏
		if (!AKApplication.isAppDebug()) {
			// Outside debug builds, FLAG_SECURE blocks screenshots and keeps the window content
			// off non-secure displays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(LayoutRes.activity_main);
		beepSearchView = findViewById(IdRes2.beepSearch);
		setupStatusBar();

		// The intent is handled before the login check so that a user who is not logged in still
		// has it passed to the launcher. The isFinishing check that follows stops setup if that
		// path closed this activity.
		launchIntent = startIntent.getParcelableExtra("enter_main_activity_purpose_key");
		Logger.i("MainActivity", "check start intent:" + startIntent + ",purpose:" + launchIntent);
		if (null == launchIntent) {
			launchIntent = startIntent;
		}
		handleIntentAction();
		if (isFinishing) {
			Logger.i("MainActivity", "we will finish main activity so return");
			return;
		}
		// Without a login, fragments that the fragment manager restored during super.onCreate are
		// removed, because no adapter will host them.
		if (!AKApplication.isAppHadLogin()) {
			clearOldFragments();
			Logger.w("MainActivity", "is not login do not here");
			return;
		}

		ActivityNavigator.checkTimeDiff(System.currentTimeMillis() - AKApplication.appInitTime, "from application init and main activity create start");
		startTime = System.currentTimeMillis();

		// 注册锁屏监听
		registerScreenReceiver();
		// The views are built before the EventBus subscription, so handlers that look up pages or
		// title views find them in place.
		initView();
		EventBus.getDefault().register(this);

		IntentManager.getSingleton().handleChatIntent();

		AKeyManager.getInstance().startNowLock(this);

		//检测更新
		UpgradeManager.getSingleton().startCheckUpgradeTask(false, null);
		getIBaseActivity().getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
			if (!granted) {
				ActivityNavigator.handleStorageDenied(getIBaseActivity());
			}
		});

		if (!getIBaseActivity().isAllowSendNotification()) {
			getIBaseActivity().showNotificationLimitHint("");
		}
		//重新获取huawei推送token
		Observable.timer(0, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(l -> {
			if ("huawei".equals(AKApplication.getPushType())) {
				HMSAgent.init(MainActivity.this);
				HMSAgent.connect(MainActivity.this, null);
				HMSAgent.Push.getToken(rtnCode -> Logger.i("MainActivity", "get token end:" + rtnCode));
			}
		});
		checkBatterySettings();
		AppConfigManager.getInstance().isAllowFindSatelliteDevice();

		saveCalculatorName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (morePopup != null) {
			morePopup.dismiss();
		}
		unregisterScreenReceiver();
		if (loginPresenter != null) {
			loginPresenter.destroy();
		}

		if (upgradeDialog != null) {
			upgradeDialog.dismissAll();
		}

		if (instance != null) {
			instance.clear();
		}
		instance = null;
		EventBusHelper.unregister(this);
	}

	/**
	 * Following the EventBus onEventAsync convention, this runs on a background thread, so the
	 * network update does not block the UI. When the server returns no response, the previous user
	 * object is restored and a failure result is posted. The result event is handled on the main
	 * thread by the UserInfoUpdateResultEvent handler, and a presence update follows in either
	 * case.
	 */
	public void onEventAsync(UserInfoUpdateEvent event) {
		User old = event.oldUser;
		User me = UserManager.getInstance().getUserMe();
		if (old == null || me == null) {
			Logger.w("MainActivity", "a user is null,old:" + old + ",new :" + me);
			return;
		}
		Akeychat.UserPublicSetResponse resp = UserManager.getInstance().updateUserPublicInfo(me, event.updateType, null);
		if (resp == null) {
			UserManager.getInstance().setUserMe(old);
			EventBusHelper.sendEvent(new UserInfoUpdateResultEvent(false, event.updateType, null));
		} else {
			EventBusHelper.sendEvent(new UserInfoUpdateResultEvent(true, event.updateType, resp));
		}
		try {
			EventBusHelper.sendEvent(new SendPresenceEvent("update.info"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(SupportStatusEvent event) {
		setDlpIcon(event.getSupport());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && (slidingMenu == null || !slidingMenu.isMenuShowing())) {
			Logger.i("TAG", "key code back");
			if (FriendRequestManager.getInstance().getmCurrentCallUser() != null) {
				Logger.w("MainActivity", "there is a user is callling.");
				return true;
			}
			moveTaskToBack(true);
			overridePendingTransition(0, 0);
			if(AppConfigManager.getInstance().isSecurityAutoClose() && AKeyManager.isSecurity()) {
				SecModeTask smt = new SecModeTask(context, result -> {
					if(result) {
						getIBaseActivity().showToast(StringRes.sec_mode_stop);
					}
				},false);
				smt.exec();
			}
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (slidingMenu != null) {
				slidingMenu.toggle();
			}
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AKApplication.isAppHadLogin()) {
			Logger.w("MainActivity", "is not login");
			return;
		}
		if (isFinishing) {
			Logger.i("MainActivity", "we will finish main activity so return");
			return;
		}
		if (isFirstResume) {
			if (mHandler != null) {
				mHandler.postDelayed(this::refreshMenu, 500);
			}
			isFirstResume = false;
		} else {
			refreshMenu();
		}
		refreshTheme();

		if (loginPresenter != null) {
			loginPresenter.checkLoginStatusAndHintIfNecessary();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Asks the server for the online desktop sessions on an io thread. It requires a logged-in
	 * user with no login in progress, plus the device list and adapter that refreshMenu creates. A
	 * null result completes without calling onNext, so the observer receives no session data.
	 */
	public void queryOnlineDesktopSessions() {
		if (isLoading) {
			Logger.w("MainActivity", "is loading.");
			return;
		}

		if (AKApplication.isAppHadLogin() && !ConnectionManager.ConnectionStatus.getInstance().isDoLogin()) {
			if (onlineDeviceList == null) {
				Logger.w("MainActivity", "fuck null set failed");
				return;
			}
			if (onlineDeviceAdapter == null) {
				Logger.w("MainActivity", "adapter is null");
				return;
			}

			isLoading = true;
			if (onlineSessionsDisposable != null) {
				onlineSessionsDisposable.dispose();
			}
			onlineSessionsDisposable = new OnlineSessionsObserver(this);

			Observable.<OnlineSessionsInfo>create((e) -> {
				OnlineSessionsInfo sessions;
				sessions = DesktopSessionManager.getInstance().queryOnlineDesktopSessions();
				if (sessions != null) {
					e.onNext(sessions);
				}
				e.onComplete();
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onlineSessionsDisposable);
		} else {
			Logger.w("MainActivity", "app is not login or smack is login do not  query");
		}
	}

	/**
	 * Fills the side menu from the current user, falling back to the local database copy for the
	 * configured username. If both are missing, it posts MyInfoMissingEvent and stops. A null
	 * nickname hides its text view. A forbidden-edit config draws the nickname in the unmodifiable
	 * colour. A null gender leaves the icon and background unchanged.
	 */
	public void refreshMyInfoView() {
		if (slidingMenu == null) {
			Logger.w("MainActivity", "menu is null,give up refresh my info view");
			return;
		}
		groupSendView = slideMenuView.findViewById(IdRes2.tv_broadcast_message);
		findViewById(IdRes2.tvVipSatellite).setVisibility(View.GONE);
		findViewById(IdRes2.tvCheckMyPosition).setVisibility(View.GONE);

		currentUser = UserManager.getInstance().getUserMe();
		if (currentUser == null) {
			Logger.w("MainActivity", "getUserMe is null so need not update my info.");
			currentUser = UserManager.getInstance().getLocalUserMe(AppConfigManager.getInstance().getUsername());
			if (currentUser == null) {
				Logger.w("MainActivity", " dbUser is null so need not update my info.");
				EventBusHelper.sendEvent(new MyInfoMissingEvent());
				return;
			}
		}
		Logger.i("MainActivity", "check my binding id:" + currentUser.getBindingID());

		updateAkeyIdText();
		if (currentUser.getNickName() == null) {
			nickNameText.setVisibility(View.GONE);
		} else {
			String leaderName = currentUser.getNickName();
			if (nickNameText != null) {
				nickNameText.setText(leaderName);
			} else {
				Logger.w("MainActivity", "my nick name txt is null ,so pls check your code");
			}
			nickNameText.setTextColor(getResources()
					.getColor(AppConfigManager.getInstance().isForbiddenModifyBasicInfo() ? ColorRes.slidingview_myinfo_text_unmodifiable : ColorRes.white));
		}

		if (currentUser.getGender() != null) {
			int resId = DrawableRes.ic_male_white;
			if (currentUser.getGender().equals(Akeychat.Sex.Female.toString())) {
				resId = DrawableRes.ic_female_white;
				findViewById(IdRes2.rl_bg).setBackgroundResource(DrawableRes.bg_menu_female);
			} else {
				findViewById(IdRes2.rl_bg).setBackgroundResource(DrawableRes.bg_menu_male);
			}
			sexIcon.setImageResource(resId);
		}

		// 企业信息
		EnterpriseInfo ei = EnterpriseManager.getInstance().getCurrentEnterpriseInfo();
		// The enterprise name is set only when it is non-empty. Tapping it opens the server QR
		// code for that enterprise.
		if (ei != null && !StringUtils.isEmptyString(ei.enterpriseName)) {

			enterpriseNameText.setText(ei.enterpriseName);
			enterpriseNameText.setOnClickListener(view -> {
				ActivityNavigator.startQRCodeActivity(MainActivity.this, "server", ei.serverId, null);
			});
		}

		Role role = RoleManager.getInstance().getRoleByIdFromDam(currentUser.getUser_role_id());
		TextView inviteCodeText = (TextView) findViewById(IdRes2.tv_share_invite_code);
		// With no role found, the invite-code item stays enabled. With a role, it is enabled only
		// when the role allows sharing invitation codes, and greyed out otherwise.
		if (role != null) {
			if (role.isShare_invitation_code()) {
				inviteCodeText.setEnabled(true);
				inviteCodeText.setTextColor(getResources().getColor(ColorRes.slide_menu_light_txt_color));
			} else {
				inviteCodeText.setEnabled(false);
				inviteCodeText.setTextColor(getResources().getColor(ColorRes.grey));
			}
		} else {
			inviteCodeText.setTextColor(getResources().getColor(ColorRes.slide_menu_light_txt_color));
			inviteCodeText.setEnabled(true);
		}
		inviteCodeText.setVisibility(View.VISIBLE);
		inviteCodeText.setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(context, InviteCodeActivity.class);
			startActivity(intent);
		});

		updateGroupSend(role);

		// The enterprise layout is hidden here on every refresh, even though refreshMenu made it
		// visible when building the menu.
		enterpriseLayout.setVisibility(View.GONE);
		AvatarManager.getInstance().displayUserAvatar(currentUser, avatarImage);
		setDlpIcon(isDlpSupported());
	}

	/**
	 * Shows the unread bubble. Totals above 99 show "99+", for example 150 gives "99+" and 7 gives
	 * "7". A total of 0 or less hides the bubble. When the bubble view is missing, the method
	 * returns before unreadCount is stored, so the count is neither stored nor broadcast.
	 */
	public void setMessagePaoPao(int totalUnRead) {
		if (null == messagePaoPaoText) {
			new Exception("check-your-code-pls").printStackTrace();
			return;
		}
		if (totalUnRead > 0) {
			Logger.d("MainActivity", "total unread message " + totalUnRead);
			String redPoint;
			if (totalUnRead > 99) {
				redPoint = "99+";
			} else {
				redPoint = totalUnRead + StringUtils.getEmptyStr();
			}
			messagePaoPaoText.setText(redPoint);
			messagePaoPaoText.setVisibility(View.VISIBLE);
		} else {
			messagePaoPaoText.setVisibility(View.GONE);
		}
		unreadCount = totalUnRead;
		sendUnreadBroadcast();
	}

	@Override
	public void showLoginResultDialog(String text,int ruleNum) {
		if (loginResultDialog == null) {
			loginResultDialog = new AKeyDialog(this);
			loginResultDialog.setCanceledOnTouchOutside(false);
			loginResultDialog.setOnDismissListener(dialog -> new SendLogWorker(this, 8, false, true, true).start());
			loginResultDialog.setPositiveButton(getString(StringRes.ensure), v -> {
				new SendLogWorker(this, 8, false, true, true).start();
			});
		}
		loginResultDialog.setTitle(AKApplication.getAppName());
		loginResultDialog.setMessage(text);
		loginResultDialog.show();
		AKApplication.finishOtherActivityExceptMain();
	}

	@Override
	public void showToast(String message) {
		getIBaseActivity().showToast(message);
	}

	@Override
	public void showVerifyDialog(String text, boolean isForcedActiveUpdate) {
	}

	@Override
	public void showBindDialog(String text) {
	}

	@Override
	public void showUpgradeHintDialog(String text) {
		if (loginResultDialog == null) {
			loginResultDialog = new AKeyDialog(this);
			loginResultDialog.setCanceledOnTouchOutside(false);
			loginResultDialog.setOnDismissListener(dialog -> new SendLogWorker(this, 8, false, true, true).start());
			loginResultDialog.setPositiveButton(getString(StringRes.ensure), v -> {
				Intent intent = new Intent(this, AboutAPPActivity.class);
				intent.putExtra("purpose", "check_app_ver");
				startActivity(intent);
			});
			loginResultDialog.setNegativeButton(getString(StringRes.exit), v -> new SendLogWorker(this, 8, false, true, true).start());
		}
		loginResultDialog.setTitle(AKApplication.getAppName());
		loginResultDialog.setMessage(text);
		loginResultDialog.show();
	}

	private void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	@SuppressLint("CheckResult")
	private void refreshMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			slidingMenu.setMode(0);
			slidingMenu.setTouchModeAbove(1);
			slidingMenu.setShadowWidthRes(DimenRes.shadow_width);
			slidingMenu.setBehindOffsetRes(DimenRes.slidingmenu_offset);
			slidingMenu.setFadeDegree(0.35f);
			// attaches slide menu to this element... in this case this content
			// element will be the full screen
			slidingMenu.attachToActivity(this, 1, true);
			// Set SlidingMenu layout from rs file
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			slideMenuView = inflater.inflate(LayoutRes.slide_menu, null);
			slideMenuView.findViewById(IdRes2.start_settings_layout).setOnClickListener(v -> {
				Intent intent = new Intent();
				intent.setClass(context, SettingsActivity.class);
				startActivity(intent);
				// The menu closes 200 ms after settings opens, so it slides shut behind the new
				// screen.
				slidingMenu.postDelayed(() -> slidingMenu.toggle(), 200);
			});
			// 将视图加入左滑菜单
			slidingMenu.setMenu(slideMenuView);
			slidingMenu.setSlidingEnabled(true);
			enterpriseLayout = (LinearLayout) slideMenuView.findViewById(IdRes2.my_enterprise_layout);
			enterpriseNameText = (TextView) slideMenuView.findViewById(IdRes2.my_enterprise_name_txt);
			TextView mMenuBuyEnterprise = (TextView) slideMenuView.findViewById(IdRes2.tv_buy_enterprise);
			TextView mMenuFeedback = (TextView) slideMenuView.findViewById(IdRes2.tv_feedback);

			enterpriseLayout.setVisibility(View.VISIBLE);

			ImageView mMenuModifyInfo = (ImageView) slideMenuView.findViewById(IdRes2.iv_modify);
			mMenuModifyInfo.setOnClickListener(v -> {
				Intent intent = new Intent();
				intent.setClass(context, ProfileActivity.class);
				startActivity(intent);
			});

			headLayout = (LinearLayout) slideMenuView.findViewById(IdRes2.ll_head);
			headLayout.setOnClickListener(v -> {
				Intent intentHead = new Intent(context, ProfileActivity.class);
				startActivity(intentHead);
			});

			deviceLayout = (LinearLayout) slideMenuView.findViewById(IdRes2.user_device_layout);
			deviceLayout.setOnClickListener(v -> startActivity(new Intent(context, ManageOnlineSessionsActivity.class)));

			// 侧边栏
			avatarImage = (ImageView) slideMenuView.findViewById(IdRes2.user_avatar_img);
			sexIcon = (ImageView) slideMenuView.findViewById(IdRes2.sex_icon);
			ImageView qrcodeImage = (ImageView) slideMenuView.findViewById(IdRes2.qr_code);
			nickNameText = (TextView) slideMenuView.findViewById(IdRes2.tv_my_nick);
			shareAkchatText = (TextView) slideMenuView.findViewById(IdRes2.tv_share_akchat);
			asimIdText = (TextView) slideMenuView.findViewById(IdRes2.tv_asimid);
			caMenuItem = slidingMenu.findViewById(IdRes2.tv_ca);
			setPasswordText = (TextView) slidingMenu.findViewById(IdRes2.tv_set_pwd);
			dlpIcon = (ImageView) slidingMenu.findViewById(IdRes2.iv_user_dlp);

			LinearLayout aKeyChatLy = (LinearLayout) slideMenuView.findViewById(IdRes2.user_asimid_layout);
			LinearLayout shareAkchatLayout = (LinearLayout) slideMenuView.findViewById(IdRes2.ll_share_akchat);
			shareAkchatLayout.setVisibility(View.GONE);

			View bdMsgItem = slideMenuView.findViewById(IdRes2.tv_broadcast_message);
			bdMsgItem.setOnClickListener(v -> {
				if (MimoTalkConfig.isBDSMode()) {
					Logger.w("MainActivity", "bd mode do not allow broadcast message");
					return;
				}
				startActivity(new Intent(MainActivity.this, BroadcastMessageActivity.class));
			});

			hideCaMenu();

			caMenuItem.setOnClickListener(view ->
					startActivity(new Intent(MainActivity.this, CertManageActivity.class))
			);

			onlineDeviceList = (ListView) findViewById(IdRes2.lv_online_device);
			onlineDeviceAdapter = new OnlineDeviceAdapter(context, onlineSessions);
			onlineDeviceList.setAdapter(onlineDeviceAdapter);
			// Long clicks are throttled to one per 500 ms and open the delete confirmation for
			// that position. Plain clicks are throttled to one per 2 s and open the session
			// manager, which absorbs repeated taps.
			RxAdapterView.itemLongClicks(onlineDeviceList)
					.throttleFirst(500L, TimeUnit.MILLISECONDS)
					.as(bindAutoDispose())
					.subscribe(this::confirmDeleteSession);

			RxAdapterView.itemClicks(onlineDeviceList)
					.throttleFirst(2L, TimeUnit.SECONDS)
					.as(bindAutoDispose())
					.subscribe((index) -> startActivity(new Intent(context, ManageOnlineSessionsActivity.class)));

			shareAkchatLayout.setOnClickListener(v -> {
				ShareUtil share = new ShareUtil(MainActivity.this, context);
				share.startShare(true, "");
			});

			asimIdText.setLongClickable(false);
			asimIdText.setOnClickListener(akeyIdClickListener);

			//我的二维码
			qrcodeImage.setOnClickListener(view -> {
				if(currentUser != null && currentUser.getAkeyId() != null){
					ActivityNavigator.startQRCodeActivity(MainActivity.this, "userinfo", currentUser.getName(),
							currentUser.getAkeyId());
				}
			});
			//查询设备数量
			queryOnlineDesktopSessions();
		}

		// 更新数据
		refreshMyInfoView();
	}

	/**
	 * Calling this while the popup is showing closes it, so the more button acts as a toggle. The
	 * popup is built on the first call. A background drawable is set because older platforms only
	 * deliver outside touches, which dismiss the popup, when one is present.
	 */
	private void showMorePopup() {
		if (morePopup == null) {
			initMorePopup();
			morePopup = new PopupWindow(morePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			morePopup.setTouchable(true);
			morePopup.setOutsideTouchable(true);
			morePopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
			if (Build.VERSION.SDK_INT >= 21) {
				morePopup.setElevation(20);
			}
			morePopup.setOnDismissListener(() -> {
			});
		} else if (morePopup.isShowing()) {
			morePopup.dismiss();
			return;
		}
		// The group-chat item is shown unless the user's role exists and forbids creating groups.
		// This dereferences the current user without a null check.
		Role role = RoleManager.getInstance().getRoleByIdFromDam(UserManager.getInstance().getUserMe().getUser_role_id());
		if (role == null) {
			morePopup.getContentView().findViewById(IdRes2.group_chat).setVisibility(View.VISIBLE);
		} else {
			if (role.isAllow_create_group()) {
				morePopup.getContentView().findViewById(IdRes2.group_chat).setVisibility(View.VISIBLE);
			} else {
				morePopup.getContentView().findViewById(IdRes2.group_chat).setVisibility(View.GONE);
			}
		}
		// Anchored top-end of the window with its y offset at the pager's top edge, so the popup
		// opens just below the title bar.
		morePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.END, 20, viewPager.getTop());
		morePopup.setAnimationStyle(0);
	}

	/**
	 * A null or empty AKID shows the "not set" text, and any other value is shown as is. Nothing
	 * changes while currentUser is null.
	 */
	private void updateAkeyIdText() {
		if(currentUser != null){
			// 设置我的AKID
			// 更新我的akeyId的缓存
			akeyIdCache = currentUser.getAkeyId();
			if (TextUtils.isEmpty(akeyIdCache)) {
				asimIdText.setText(getString(StringRes.asimid_not_set));
			} else if (akeyIdCache.length() > 0) {
				asimIdText.setText(akeyIdCache);
			}
		}
	}

	/**
	 * Opens the AKID editor only when the user has no AKID yet; an existing ID cannot be changed
	 * from here. The result returns as request 52 in onActivityResult.
	 */
	View.OnClickListener akeyIdClickListener = view -> {
		User me = UserManager.getInstance().getUserMe();
		if (me == null) {
			Logger.e("MainActivity", "click my AK id but me is null");
			return;
		}
		String myAKeyId = me.getAkeyId();
		if (myAKeyId == null || myAKeyId.length() <= 0) {
			Intent intent = new Intent(context, ModifyAsimIdActivity.class);
			intent.putExtra("user_jid", UserManager.getInstance().getUserMe().getJID());
			startActivityForResult(intent, 52);
		}
	};

	//确认安装APP，更新
	public void onEventMainThread(UpdateEvent event) {
		Logger.i("MainActivity", "receive new app event:");
		String action = event.eventType;
		if (UpdateEvent.MANUAL_CHECK.equals(action)) {
			Logger.w("MainActivity", "do not handle this event in here");
			return;
		}
		if (null == upgradeDialog) {
			upgradeDialog = new VersionCheckDialog(getIBaseActivity());
		}
		upgradeDialog.setmCheckBean(event.checkBean);
		if (!UpdateEvent.AUTO_CHECK.equals(event.eventType)) {
			Logger.w("MainActivity", "only handle auto check event");
			return;
		}
		getIBaseActivity().dismissPGDialog();
		upgradeDialog.init(false);
	}

	/**
	 * Dismissing 200 ms later lets the tapped item's new screen start before the popup disappears.
	 */
	private void dismissMorePopup() {
		mHandler.postDelayed(
				() -> {
					if (morePopup != null) {
						morePopup.dismiss();
					}
				}, 200);
	}

	/**
	 * Applies the same role rule for the invite-code item as refreshMyInfoView. It requires
	 * currentUser to be set.
	 */
	private void refreshInviteCode() {
		Role role = RoleManager.getInstance().getRoleByIdFromDam(currentUser.getUser_role_id());
		TextView inviteCodeText = (TextView) findViewById(IdRes2.tv_share_invite_code);
		if (role != null) {
			if (role.isShare_invitation_code()) {
				inviteCodeText.setEnabled(true);
				inviteCodeText.setTextColor(getResources().getColor(ColorRes.slide_menu_light_txt_color));
			} else {
				inviteCodeText.setEnabled(false);
				inviteCodeText.setTextColor(getResources().getColor(ColorRes.grey));
			}
		} else {
			inviteCodeText.setTextColor(getResources().getColor(ColorRes.slide_menu_light_txt_color));
			inviteCodeText.setEnabled(true);
		}
		inviteCodeText.setVisibility(View.VISIBLE);
		inviteCodeText.setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(context, InviteCodeActivity.class);
			startActivity(intent);
		});
	}

	private void refreshWorkspaceName() {
		String strWorkspaceName = AppConfigManager.getInstance().getWorkspaceName(this);
		appTabText.setText(strWorkspaceName);
	}

	/**
	 * titleText is null until initLoginSuccessView runs, so this returns early in that case. The
	 * key button is hidden when the key is detached or no working key exists; otherwise its
	 * background follows security mode. The title bar icons and colours then switch between the
	 * secure and non-secure sets, and refreshTitleBarColor re-applies the status bar.
	 */
	protected void refreshTheme() {
		if (titleText == null) {
			Logger.w("MainActivity", "view is empty--search");
			return;
		}
		boolean isSecurity = AKeyManager.isSecurity();
		//刷新主界面Akey图标
		String rstr = AKeyManager.getInstance().getAKeyStatus();
		if ("detached".equals(rstr)) {
			//如果BKey连接断开——隐藏
			akeyButton.setVisibility(View.GONE);
		} else {
			if (AKeyManager.getInstance().getWorkingAKey() == null) {
				//如果无工作AKey——隐藏
				Logger.w("MainActivity", "working key is null");
				akeyButton.setVisibility(View.GONE);
			} else if (isSecurity) {
				akeyButton.setBackgroundResource(DrawableRes.main_akey_security);
			} else {
				akeyButton.setBackgroundResource(DrawableRes.main_akey);
			}

			AKeyManager.showSecModeSwitch(akeyButton);
		}
		if (isSecurity) {

			// 安全模式
			moreButton.setBackgroundResource(DrawableRes.sec_title_selector);
			titleIcon.setBackgroundResource(DrawableRes.sec_title_selector);
			titleText.setBackgroundResource(DrawableRes.sec_title_unpress);
			titleText.setTextColor(ContextCompat.getColor(this, ColorRes.sec_title_txt_color));
			searchIcon.setBackgroundResource(DrawableRes.sec_title_selector);
			rightTopText.setTextColor(ContextCompat.getColor(this, ColorRes.sec_title_txt_color));
			rightTopText.setBackgroundResource(DrawableRes.sec_title_selector);

			searchIcon.setImageResource(DrawableRes.ic_search);
			titleIcon.setImageResource(DrawableRes.ic_menu);
			moreButton.setImageResource(DrawableRes.ic_main_plus);
		} else {
			titleIcon.setBackgroundResource(DrawableRes.unsec_title_selector);
			moreButton.setBackgroundResource(DrawableRes.unsec_title_selector);
			titleText.setTextColor(ContextCompat.getColor(this, ColorRes.unsec_title_txt_color));
			rightTopText.setBackgroundResource(DrawableRes.unsec_title_selector);
			rightTopText.setTextColor(ContextCompat.getColor(this, ColorRes.unsec_title_txt_color));

			titleText.setBackgroundResource(DrawableRes.unsec_title_unpress);
			searchIcon.setBackgroundResource(DrawableRes.unsec_title_selector);
			searchIcon.setImageResource(DrawableRes.ic_search_unse);
			titleIcon.setImageResource(DrawableRes.ic_menu_unse);
			moreButton.setImageResource(DrawableRes.ic_main_plus_unse);
		}

		refreshTitleBarColor();
	}

	private void showSearchIcon() {
		searchIcon.setVisibility(View.VISIBLE);
	}

	// 根据当前安全模式和不安全模式刷新顶部栏的颜色
	private void refreshTitleBarColor() {
		ensureFakeStatusBar();
		if (AKeyManager.isSecurity()) {
			fakeStatusBar.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
		} else {
			fakeStatusBar.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
		}

		setupStatusBar();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupViewPager() {
		clearOldFragments();
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(new SessionFragment()); // 消息
		fragments.add(new ContactsFragment()); // 联系人
		if (AppConfigManager.getInstance().isSupportNews()) {
			fragments.add(new NewsFragment()); // 新闻
			newsTab.setVisibility(View.VISIBLE);
		}
		if (AppConfigManager.getInstance().isWorkspaceOpen()) {
			fragments.add(1, new WorkspaceFragment());
			refreshWorkspaceName();
			ViewGroup rg_bottom_bar = (ViewGroup) findViewById(IdRes2.main_navigator_bottom_bar);
			appTab.setVisibility(View.VISIBLE);
		} else {
			appTab.setVisibility(View.GONE);
		}

		viewPager = (NonSwipeableViewPager) this.findViewById(IdRes2.fragment_container);
		viewPager.setOffscreenPageLimit(10);

		//禁用ViewPager滑动切换页面
		viewPager.setSwipe(false);

		TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(tabAdapter);
		viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

		// 设置默认显示界面
		if (tabAdapter.getCount() > 0) {
			int current = 0;
			selectTab(current);
		}
	}

	/**
	 * Inflates the popup content against the pager without attaching it, because PopupWindow hosts
	 * it. Each item starts its screen and then closes the popup after a delay. Scanning requires
	 * camera permission and closes the popup only when permission is granted. The video item is
	 * hidden when the voice/video manager does not support MCU video. A tap on the root view
	 * closes the popup.
	 */
	private void initMorePopup() {

		morePopupView = getLayoutInflater().inflate(LayoutRes.more_popup_win_layout, viewPager, false);
		ViewCompat.setElevation(morePopupView, 20);

		// 发起群聊
		morePopupView.findViewById(IdRes2.group_chat).setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(context, UserListActivity.class);
			intent.putExtra("purpose", "create_group");
			intent.putExtra("select_a_group_from_more", true);
			startActivity(intent);
			dismissMorePopup();
		});

		// 扫一扫

		morePopupView.findViewById(IdRes2.scan).setOnClickListener(v -> getIBaseActivity().getRxPermissions()
				.request(Manifest.permission.CAMERA)
				.as(bindAutoDispose())
				.subscribe(granted -> {
					if (granted) {
						ActivityNavigator.startQRCodeScanActivity(getIBaseActivity(), "scan_from_main_activity");
						dismissMorePopup();
					} else {
						ActivityNavigator.handleCameraDenied(getIBaseActivity());
					}
				}));

		// 添加朋友
		morePopupView.findViewById(IdRes2.add_friend).setOnClickListener(arg0 -> {
			context.startActivity(new Intent(MainActivity.this, AddUserActivity.class));
			dismissMorePopup();
		});

		// 群视频
		View vMenuVideo = morePopupView.findViewById(IdRes2.video_call);
		if (!VoIpManager.getInstance().isSupportVideoMcu()) {
			vMenuVideo.setVisibility(View.GONE);
		}
		vMenuVideo.setOnClickListener(v -> {
			ActivityNavigator.prepareAVCall(MainActivity.this, null, true, false);
			dismissMorePopup();
		});

		morePopupView.findViewById(IdRes2.akey_team).setOnClickListener(view -> {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("purpose", "0a9605c6e4f5d5b4");
			startActivity(intent);
			dismissMorePopup();
		});

		// 升级企业信息
		LinearLayout mMenuBuyServer = (LinearLayout) morePopupView.findViewById(IdRes2.ll_buy_enterprise);
		View mSpacePurchaseLine = morePopupView.findViewById(IdRes2.view_line_fourth);
		bindWebLink(mMenuBuyServer, "https://buy.vendor.example/app/top");

		// 点击空白处关闭
		morePopupView.findViewById(IdRes2.root_view).setOnClickListener(view -> dismissMorePopup());
	}

	private void hideSearchIcon() {
		searchIcon.setVisibility(View.INVISIBLE);
	}

	private void hideCaMenu() {
		caMenuItem.setVisibility(View.GONE);
	}

	private void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the timeline unread count from "fc_unreadmsg", defaulting to 0. dynamicRadioButton
	 * exists only after initJwmxTabs has run.
	 */
	private void updateTimeLineBadge(Intent intent) {
		int unRead = intent.getIntExtra("fc_unreadmsg", 0);
		Logger.i("MainActivity", "jwmx updateJWMXTimeLine unRead " + unRead);
		dynamicRadioButton.setBadgeNumber(unRead);
	}

	// 供广播接收器更新动态未读数
	static void handleTimeLineUnread(MainActivity activity, Intent intent) {
		activity.updateTimeLineBadge(intent);
	}

	/**
	 * Removes every fragment the manager currently holds, each in its own committed transaction.
	 */
	private void clearOldFragments() {
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list != null) {
			for (Fragment f : list) {
				Logger.w("MainActivity", "we will remove old fragment:" + f);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(f);
				ft.commit();
			}
			Logger.i("MainActivity", "this for check whether fragment count is 0");
		} else {
			Logger.w("MainActivity", "there is nothing old fragment");
		}
	}

	public void onEventMainThread(DownloadEvents event) {
		if (upgradeDialog != null) {
			upgradeDialog.handleDownloadProgressEvent(event);
		}
	}

	/**
	 * slidingMenu must already exist when this event arrives, because it is dereferenced without a
	 * check.
	 */
	public void onEventMainThread(SlidingEnabledEvent event) {
		if (event.disableSliding) {
			slidingMenu.setSlidingEnabled(false);
		} else {
			slidingMenu.setSlidingEnabled(true);
		}
	}

	/**
	 * Clicks are throttled to one per 2 s so that a double tap opens the web page only once.
	 */
	private void bindWebLink(View itemView, String url) {
		RxView.clicks(itemView)
				.throttleFirst(2L, TimeUnit.SECONDS)
				.as(bindAutoDispose())
				.subscribe(o -> ActivityNavigator.startWebActivity(url, MainActivity.this));
	}

	/**
	 * index is the list position emitted by the long-click stream. The session id is read from
	 * onlineSessions when the user confirms, and then passed to deleteDesktopSessions.
	 */
	private void confirmDeleteSession(Integer index) {
		AKeyDialog confirmDialog = new AKeyDialog(context);

		confirmDialog.setTip(getString(StringRes.whether_delete_desktop_session));
		confirmDialog.setPositiveButton(context.getString(StringRes.confirm), view -> {
			deleteDesktopSessions(onlineSessions.get(index).getSessionid());
			confirmDialog.dismiss();
		});
		confirmDialog.setNegativeButton(context.getString(StringRes.cancel), v -> confirmDialog.dismiss());
		confirmDialog.setCanceledOnTouchOutside(true)
				.show();
	}

	/**
	 * Result of the background update posted by the UserInfoUpdateEvent handler. On success, the
	 * server's version code is stored on the user, the avatar map and sync info are updated, and
	 * the menu is refreshed. On failure, update type 1 gets the avatar-failure toast and any other
	 * type gets the general one.
	 */
	public void onEventMainThread(UserInfoUpdateResultEvent event) {
		if (event == null) {
			return;
		}
		int what = event.updateType;
		if (event.success) {
			User me = UserManager.getInstance().getUserMe();
			if (me != null) {
				me.setVersionCode(event.response.getVersioncode());
				AvatarManager.getInstance().addIntoMap(me.getHeadImgThumb(), me.getHeadImg());
				UserManager.getInstance().setUserMe(me);
				SyncManager.getSingleton().updateSyncInfo("my_public_info", me.getVersionCode());
				refreshMyInfoView();
			} else {
				Logger.w("MainActivity", "user is null cancel");
			}
		} else {
			if (what == 1) {
				EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.update_avatar_fail)));
			} else {
				EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(getString(StringRes.update_user_me_fail)));
			}
		}
	}

	private void setDlpIcon(boolean isDlpSupported) {
		if (this.dlpIcon != null) {
			DlpHelper.setUserDLPIcon(dlpIcon, isDlpSupported);
		}
	}

	public void onEventMainThread(ThemeChangedEvent event) {
		refreshTheme();
	}

	public void onEventMainThread(PlainModeEvent event) {

	}

	public void onEventMainThread(MyInfoChangedEvent event) {
		refreshMyInfoView();
	}

	/**
	 * Re-applies the role rules for invite codes and group send. It depends on currentUser being
	 * set.
	 */
	public void onEventMainThread(AdapterRefreshEvent event) {
		refreshInviteCode();
		updateGroupSend(RoleManager.getInstance().getRoleByIdFromDam(currentUser.getUser_role_id()));
	}

	// 登录状态
	public void onEventMainThread(LoginResult event) {
		loginPresenter.handleLoginResult(event);
	}

	/**
	 * Confirming saves the server config carried by the event and then starts the log-sending
	 * worker. The dialog cannot be dismissed by an outside touch.
	 */
	public void onEventMainThread(EnterpriseForbiddenEvent event) {
		//初始化dialog
		Logger.d("MainActivity", "dev enterprise type is forbidden");
		AKeyDialog alertDialog = new AKeyDialog(MainActivity.this);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setMessage(getString(StringRes.forbidden_enterprise));
		alertDialog.setTitle(getString(StringRes.warning));
		alertDialog.setPositiveButton(getString(StringRes.cfm_btn), view -> {
			ServerConfig cfg = event.getS();
			AppConfigManager.getInstance().setAndSaveServerInfo(cfg);
			new SendLogWorker(MainActivity.this, 8, false, true, true).start();
		});
		alertDialog.show();
	}

	/**
	 * Moves the pager, then updates the title bar and tab highlight through doChange, and only
	 * then stores the index. For example, going from page 0 to page 2 calls doChange(0, 2) and
	 * leaves currentTabIndex at 2.
	 */
	final void selectTab(int index) {
		viewPager.setCurrentItem(index);
		doChange(currentTabIndex, index);
		currentTabIndex = index;
	}

	/**
	 * Exactly one tab text ends up selected, the one passed in. If the view passed in is not in
	 * the array, every tab text is deselected.
	 */
	private void selectTabView(TextView tappedView) {
		TextView[] tabs = { messageTabText, fortuneTabText, mallTabText, contactsTabText, newsTabText, appTabText, meTabText };
		Collection<TextView> list = new ArrayList<>(Arrays.asList(tabs));
		for (TextView view : list) {
			if (view == tappedView) {
				tappedView.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	/**
	 * Only logs malformed or foreign events; it does not change any view.
	 */
	public void onEventMainThread(OrgEvent event) {
		if (event.orgBean == null) {
			Logger.w("MainActivity", "illegal org bean");
			return;
		}
		if (event.type != OrgEvent.TYPE_MINE) {
			Logger.w("MainActivity", "not my event");
		}

	}

	public void onEventMainThread(OnlineSessionsChangedEvent event) {
		// 查询sessions
		queryOnlineDesktopSessions();
	}

	private void handleOutsideIntent(Intent intent) {
		if (intent != null) {
			Logger.i("MainActivity", "handle other intent:" + intent);
			ActivityNavigator.handleOutsideIntent(intent, this);
		} else {
			Logger.i("MainActivity", "outside action is null");
		}

	}

	/**
	 * Adds or removes the workspace page to match the config, keeping the user on the same page.
	 * Opening inserts at position 1, so for example a user on Contacts at 1 is moved to 2, where
	 * Contacts now sits. Closing removes the page and steps back by one: for example, Contacts at
	 * 2 goes to 1, and a user on Workspace at 1 lands on Session at 0. The event is then
	 * forwarded, which reaches a workspace page only if one is still present.
	 */
	public void onEventMainThread(WorkspaceChangedEvent event) {
		boolean isOpenWorkspace = AppConfigManager.getInstance().isWorkspaceOpen();
		TabAdapter tabAdapter = getTabAdapter();
		if (tabAdapter == null) {
			Logger.w("MainActivity", "adapter is null in work event");
			return;
		}
		List<Fragment> list = tabAdapter.getFragmentList();
		if (list == null) {
			return;
		}
		if (isOpenWorkspace) {
			refreshWorkspaceName();
			boolean hasWorkspace = false;
			for (Object f : list) {
				if (f instanceof WorkspaceFragment) {
					hasWorkspace = true;
				}
			}
			if (!hasWorkspace) {
				int p = currentTabIndex;
				list.add(1, new WorkspaceFragment()); // 第二个位置(0--session)
				tabAdapter.notifyDataSetChanged();
				if (p >= 1) {
					selectTab(p + 1);
				}
				ViewGroup rg_bottom_bar = (ViewGroup) findViewById(IdRes2.main_navigator_bottom_bar);
				appTab.setVisibility(View.VISIBLE);
			}
		} else {
			Fragment remove = null;
			for (Fragment f : list) {
				if (f instanceof WorkspaceFragment) {
					remove = f;
				}
			}
			int p = currentTabIndex;
			if (remove != null) {
				list.remove(remove);
				tabAdapter.notifyDataSetChanged();
			}
			appTab.setVisibility(View.GONE);
			if (remove != null && p >= 1) {
				selectTab(p - 1);
			}
		}
		// 交给工作台页面处理
		handleWorkspaceChangedEvent(event);
	}

	/**
	 * A null role leaves the group-send item's visibility as it was. groupSendView is first set by
	 * refreshMyInfoView.
	 */
	private void updateGroupSend(Role role) {
		if (role != null) {
			if (role.isAllow_group_send()) {
				groupSendView.setVisibility(View.VISIBLE);
			} else {
				groupSendView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * from is only a reason tag. It is passed to the session page and written to the log when that
	 * page is missing.
	 */
	private void refreshSessionFragment(String from) {
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.prepareSessionData(from);
		} else {
			Logger.w("MainActivity", "sf is null:" + from);
		}
	}

	public void onEventMainThread(UserRefreshEvent event) {
		refreshMyInfoView();
	}

	public void onEventMainThread(CaMenuChangedEvent event) {
		if (null == caMenuItem) {
			Logger.w("MainActivity", "Slide Menu CA Item mMenuCA is null");
			return;
		}
		hideCaMenu();
	}

	public void onEventMainThread(GroupUpdateEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.handleGroupInfoChanged(event);
		}
	}

	/**
	 * The workspace and news handlers are called directly so that both page sets match the new
	 * license before the session and contacts pages refresh.
	 */
	public void onEventMainThread(SupportChannelEvent event) {
		onEventMainThread(new WorkspaceChangedEvent());
		onEventMainThread(new NewsSupportEvent());
		handleLicenseChangedForSessionFragment(event);
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.refreshHead();
		}
	}

	/**
	 * Removing news can leave the current index past the end. For example, in [Session, Contacts,
	 * News] on News at 2, the list shrinks to size 2 and page 1 is selected. Adding appends at the
	 * end, so existing positions do not shift, and selectTab(p) only re-applies the current page's
	 * title.
	 */
	public void onEventMainThread(NewsSupportEvent event) {
		boolean isSupportNews = AppConfigManager.getInstance().isSupportNews();
		TabAdapter tabAdapter = getTabAdapter();
		if (tabAdapter == null) {
			Logger.w("MainActivity", "adapter is null in support news event");
			return;
		}
		List<Fragment> list = tabAdapter.getFragmentList();
		if (list == null) {
			return;
		}
		if (!isSupportNews) {
			Fragment remove = null;
			for (Fragment f : list) {
				if (f instanceof NewsFragment) {
					remove = f;
					break;
				}
			}
			int p = currentTabIndex;
			if (remove != null) {
				list.remove(remove);
				tabAdapter.notifyDataSetChanged();
			}
			newsTab.setVisibility(View.GONE);
			if (p >= list.size()) {
				selectTab(list.size() - 1);
			}
		} else {
			boolean hasNews = false;
			for (Fragment f : list) {
				if (f instanceof NewsFragment) {
					hasNews = true;
				}
			}
			if (!hasNews) {
				int p = currentTabIndex;
				list.add(new NewsFragment()); // 最后一个
				tabAdapter.notifyDataSetChanged();
				if (p >= 1) {
					selectTab(p);
				}
				newsTab.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onEventMainThread(SingleSessionDestroyEvent event) {
		// The peer's identifier is added to the reason tag so the log shows which single session
		// was destroyed.
		String tag = "single-session-remote-destroy-" + event.with;
		refreshSessionFragment(tag);
	}

	public void onEventMainThread(SessionRefreshEvent event) {
		refreshSessionFragment(event.reason);
	}

	public void onEventMainThread(SessionSyncFinishEvent event) {
		refreshSessionFragment("session-sync-finish");
	}

	public void onEventMainThread(BulkDestroyEvent event) {
		refreshSessionFragment("bulk remote DestroyEvent finish");
	}

	public void onEventMainThread(GroupChangedEvent event) {
		refreshSessionFragment("refresh-notice");
	}

	public void onEventMainThread(SessionChangedEvent event) {
		String from = "session-changed:" + event.getWith();
		refreshSessionFragment(from);
	}

	public void onEventMainThread(ChatMessageEvent event) {
		refreshSessionFragment("burn after all read");
	}

	public void onEventMainThread(GlobalRefreshEvent event) {
		refreshSessionFragment("global-refresh-event,with:" + event.with + ",type" + event.type);
	}

	public void onEventMainThread(SetAllMessageEvent event) {
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleSetAllMessageEvent(event);
		}
	}

	public void onEventMainThread(ReceiveMsgEvent event) {
		refreshSessionFragment("receive-msg");
	}

	public void onEventMainThread(PrepareEvent event) {
		refreshSessionFragment("prepare");
	}

	public void onEventMainThread(GroupRemoteDestroyEvent event) {
		// The reason tag combines the group and the detail from the event.
		String reasonType = "group-remote-destroy-" + event.group + "-" + event.detail;
		refreshSessionFragment(reasonType);
	}

	public void onEventMainThread(CustomServiceChangedEvent event) {
		refreshSessionFragment("custrom-service-changed");
	}

	/**
	 * The network change goes to the session page, which handles it itself.
	 */
	public void onEventMainThread(NetChangeEvent event) {
		// 数据刷新
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleNetChangeEvent(event);
		}
	}

	public void onEventMainThread(SatelliteConnectEvent event) { // 卫星消息通道连接事件
		// 数据刷新
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleSatelliteDeviceConnectStateEvent("satellite-connect");
		}
	}

	public void onEventMainThread(SatelliteDisconnectEvent event) { // 卫星消息通道断开事件
		// 数据刷新
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleSatelliteDeviceConnectStateEvent("satellite-disconnect");
		}
	}

	/**
	 * A composed group avatar is passed to both the session list and the contacts list, since each
	 * shows group avatars.
	 */
	public void onEventMainThread(GroupAvatarEvent event) {
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleGroupAvatarComposeCompleteEvent(event);
		}
		ContactsFragment contactFragment = getContactFragment();
		if(contactFragment != null) {
			contactFragment.handleComposedGroupAvatarEvent(event);
		}
	}

	public void onEventMainThread(SessionDeleteEvent event) {
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleSessionDeleteEvent(event);
		}
	}

	public void onEventMainThread(ChannelEvent event) {
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleChannelEvent(event);
		}
	}

	public void onEventMainThread(BotEvent event) {
		SessionFragment sessionFragment = getSessionFragment();
		if (sessionFragment != null) {
			sessionFragment.handleBotEvent(event);
		}
	}

	public void onEventMainThread(RefreshEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.handleGroupRefreshEvent(event);
		}
	}

	/**
	 * The contacts page receives a fresh RefreshEvent in place of the group event, so it goes
	 * through the same refresh path as a RefreshEvent.
	 */
	public void onEventMainThread(GroupRefreshEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			RefreshEvent refresh = new RefreshEvent();
			cf.handleGroupRefreshEvent(refresh);
		}
	}

	public void onEventMainThread(UserInfoChangedEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.handleUserInfoChangedEvent(event);
		}
	}

	public void onEventMainThread(DataChangedEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.handleAddUserEvent(event);
		}
	}

	public void onEventMainThread(UserStatusEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.handleUserDeleteEvent(event);
		}
	}

	public void onEventMainThread(FriendSyncFinishEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.handleFriendSyncFinishEvent(event);
		}
	}

	public void onEventMainThread(ContactRefreshEvent event) {
		ContactsFragment cf = getContactFragment();
		if (cf != null) {
			cf.refreshContact(event);
		}
	}

	public void onEventMainThread(SecurityChangedEvent event) {
		// The workspace page is held through its WorkspaceBase type, which declares the
		// security-change handler.
		WorkspaceBase wf = getWorkspaceFragment();
		if (wf != null) {
			wf.handleSecurityChangedEvent(event);
		}
	}

	public void onEventMainThread(WorkflowChangedEvent event) {
		WorkspaceFragment wf = getWorkspaceFragment();
		if (wf != null) {
			wf.handleWorkflowChangedEvent(event);
		}
	}
}
