/*
 * Shows the user's privacy switches and keeps each one in step with the server. init sets every
 * switch from AppConfigManager or the user record without firing its listener, then attaches a
 * listener that sends the change. The three receipt switches write through SignatureManager and
 * are synced on a PropertySyncThread, which on failure shows the server's message and posts a
 * RevertActionRunnable to the UI thread. The phone-visibility and screenshot switches go through
 * UserInfoUpdateTask, which flips them back on failure, and the two search switches are handed to
 * SearchPrivacyTask. EventBus events and a receiver, registered in onResume and unregistered in
 * onPause, refresh the switches when settings change elsewhere.
 */
package ak.im.ui.activity.settings;

import ak.event.PrivacyOptionEvent;
import ak.event.RoleChangedEvent;
import ak.event.SearchPhoneSettingEvent;
import ak.event.SendPresenceEvent;
import ak.event.ShowPhoneSettingEvent;
import ak.event.ToastEventFactory;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.Role;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.SignatureManager;
import ak.im.sdk.manager.UserManager;
import ak.im.task.SearchPrivacyTask;
import app.im.ui.activity.SwipeBackActivity;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import ak.view.AKSwitchBtn;
import ak.view.AKeyDialog;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import de.greenrobot.event.EventBus;

public class PrivacySettingActivity extends SwipeBackActivity {

    private AKeyDialog dialog = null;
    private SharedPreferences prefs;
    /**
     * Registered for auKeyStatusUpdateAction in every onResume and unregistered in every onPause,
     * so registrations and unregistrations stay paired across pause and resume cycles.
     */
    private BroadcastReceiver receiver = new PrivacySettingReceiver(this);

    /* 用户自己的已读回执控件 */
    private AKSwitchBtn receiptsSwitch;
    private AKSwitchBtn destroyReceiptsSwitch;
    private AKSwitchBtn showReceiptsSwitch;
    private TextView receiptsText;

    private AKSwitchBtn showPhoneSwitch;
    private AKSwitchBtn searchAsimIdSwitch;
    private AKSwitchBtn searchPhoneSwitch;
    private AKSwitchBtn screenshotSwitch;
    private TextView titleBackView;
    private LinearLayout phoneSwitchLayout;
    private TextView showPhoneText;
    private TextView searchPhoneText;
    /**
     * Cached current user; refreshReceiptsSwitch and the phone listener both fetch it again from
     * UserManager before using it.
     */
    private User userMe;

    /**
     * Recolors the header and back button according to AKeyManager.isSecurity(); onResume calls it
     * so a change made while this screen was paused shows up on return.
     */
    final void updateTitleStyle() {
        View headView = findViewById(IdRes.main_head);
        if (AKeyManager.isSecurity()) {
            headView.setBackgroundColor(this.getResources().getColor(ColorRes.sec_title_unpress));
            titleBackView.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            headView.setBackgroundColor(this.getResources().getColor(ColorRes.unsec_title_unpress));
            titleBackView.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }

    private void init() {
        prefs = getSharedPreferences("asim_im_settings_pref", MODE_PRIVATE);
        titleBackView = (TextView) findViewById(IdRes.tv_title_back);
        titleBackView.setOnClickListener((v) -> finish());

        /** 消息已读回执 */
        receiptsSwitch = (AKSwitchBtn) findViewById(IdRes.common_msg_recepits_toggle_btn);
        receiptsText = (TextView) findViewById(IdRes.txtMsg);
        refreshReceiptsSwitch();
        // The new state is written locally first and the server sync runs afterwards. On failure
        // the revert sets the switch to the opposite of what AppConfigManager reports at that
        // moment, not to a value saved before the change, and then writes that state back under
        // the same key.
        receiptsSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            SignatureManager.Companion.getInstance().setPrivacySwitch(isChecked, "sendRecvReadReceipts");
            RevertAction action = () -> {
                receiptsSwitch.setCheckedImmediatelyNoEvent(!AppConfigManager.getInstance().getPrivacyRecvAndReadSwitch());
                SignatureManager.Companion.getInstance().setPrivacySwitch(receiptsSwitch.isChecked(), "sendRecvReadReceipts");
            };
            // The key string here is the same one given to setPrivacySwitch, and the thread sends
            // it to the server as the property name.
            new PropertySyncThread(action, "sendRecvReadReceipts").start();
        });

        /** 阅后即焚已读回执 */
        destroyReceiptsSwitch = (AKSwitchBtn) findViewById(IdRes.read_burn_msg_recepits_toggle_btn);
        destroyReceiptsSwitch.setCheckedImmediatelyNoEvent(AppConfigManager.getInstance().getPrivacyDestroySwitch());
        // Same optimistic write-then-sync pattern as the read-receipts switch, using the
        // "sendDestroyReceipts" key and the destroy-receipt value for the revert.
        destroyReceiptsSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            SignatureManager.Companion.getInstance().setPrivacySwitch(isChecked, "sendDestroyReceipts");
            RevertAction action = () -> {
                destroyReceiptsSwitch.setCheckedImmediatelyNoEvent(!AppConfigManager.getInstance().getPrivacyDestroySwitch());
                SignatureManager.Companion.getInstance().setPrivacySwitch(destroyReceiptsSwitch.isChecked(), "sendDestroyReceipts");
            };
            new PropertySyncThread(action, "sendDestroyReceipts").start();
        });

        /** 群消息已读回执 */
        showReceiptsSwitch = (AKSwitchBtn) findViewById(IdRes.show_recepits_toggle_btn);
        showReceiptsSwitch.setCheckedImmediatelyNoEvent(AppConfigManager.getInstance().getPrivacyShowSwitch());
        // Same pattern again under "showReceiptsLabel"; it reads the switch's own state instead of
        // the listener argument.
        showReceiptsSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            SignatureManager.Companion.getInstance().setPrivacySwitch(showReceiptsSwitch.isChecked(), "showReceiptsLabel");
            RevertAction action = () -> {
                showReceiptsSwitch.setCheckedImmediatelyNoEvent(!AppConfigManager.getInstance().getPrivacyShowSwitch());
                SignatureManager.Companion.getInstance().setPrivacySwitch(showReceiptsSwitch.isChecked(), "showReceiptsLabel");
            };
            new PropertySyncThread(action, "showReceiptsLabel").start();
        });

        /** 隐私手机号的控制 */
        phoneSwitchLayout = (LinearLayout) findViewById(IdRes.show_phone_switch_layout);
        showPhoneSwitch = (AKSwitchBtn) findViewById(IdRes.show_phone_switch_btn);
        showPhoneText = (TextView) findViewById(IdRes.show_phone_switch_txt);
        searchPhoneText = (TextView) findViewById(IdRes.search_user_phone_txt);
        refreshPhoneSwitch();
        // The user's flag is stored as the string "true" or "false". The server update runs only
        // while the user is allowed to choose; otherwise the change stays local to the cached
        // user.
        showPhoneSwitch.setOnCheckedChangeListener((v, check) -> {
            userMe = UserManager.getInstance().getUserMe();
            if (showPhoneSwitch.isChecked()) {
                userMe.setShowPhoneNumber("true");
            } else {
                userMe.setShowPhoneNumber("false");
            }
            // 更新ＵＩ.................................
            if (AppConfigManager.getInstance().isAllowShowNumberToFriendByUser())
                new UserInfoUpdateTask(userMe, 1).execute("update.info");
        });

        /** 通过ASim ID搜索该用户 */
        searchAsimIdSwitch = (AKSwitchBtn) findViewById(IdRes.search_asim_btn_me);
        searchAsimIdSwitch.setCheckedImmediatelyNoEvent(AppConfigManager.getInstance().getSearchAsimId());
        // The third argument tells the two search switches apart: false here for the ASim ID
        // search, true below for the phone search. Passing the switch to the task lets that task
        // act on this same control.
        searchAsimIdSwitch.setOnCheckedChangeListener((v, check) -> {
            String allowUserSearchByASimId = "";
            if (searchAsimIdSwitch.isChecked()) {
                allowUserSearchByASimId = "on";
            } else {
                allowUserSearchByASimId = "off";
            }
            SearchPrivacyTask task = new SearchPrivacyTask(UserManager.getInstance().getUserMe().getJID(), allowUserSearchByASimId, false, context);
            task.setCurrBtn(searchAsimIdSwitch);
            task.execute();
        });

        /** 通过手机搜索该用户 */
        searchPhoneSwitch = (AKSwitchBtn) findViewById(IdRes.search_phone_btn_me);
        refreshSearchPhoneSwitch();
        searchPhoneSwitch.setOnCheckedChangeListener((v, check) -> {
            String allowUserSearchByPhone = "";
            if (searchPhoneSwitch.isChecked()) {
                allowUserSearchByPhone = "on";
            } else {
                allowUserSearchByPhone = "off";
            }
            SearchPrivacyTask task = new SearchPrivacyTask(UserManager.getInstance().getUserMe().getJID(), allowUserSearchByPhone, true, context);
            task.setCurrBtn(searchPhoneSwitch);
            task.execute();
        });

        /** 截屏屏蔽通知 */
        screenshotSwitch = (AKSwitchBtn) findViewById(IdRes.signalchat_screenshot_toggle_btn);
        // Starts from the user record, not from AppConfigManager as the other switches do.
        screenshotSwitch.setCheckedImmediatelyNoEvent(UserManager.getInstance().getUserMe().isScreenShotPunish());
        screenshotSwitch.setOnCheckedChangeListener((v, check) -> {
            User user = UserManager.getInstance().getUserMe();
            if (screenshotSwitch.isChecked()) {
                user.setScreenShotPunish(true);
            } else {
                user.setScreenShotPunish(false);
            }
            // Type 2 selects the screenshot field in UserInfoUpdateTask, both for the server call
            // and for the rollback on failure.
            new UserInfoUpdateTask(user, 2).execute("update.info");
        });
        findViewById(IdRes.msgReceipts).setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.privacy_settings);
        // Registered before init and unregistered in onDestroy, so the onEventMainThread handlers
        // are active for the whole life of the screen.
        EventBusHelper.register(this);
        init();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ShowPhoneSettingEvent event) {
        refreshPhoneSwitch();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; skipping either call would leave the register
        // and unregister calls out of balance.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction(AppConstants.auKeyStatusUpdateAction);
        registerReceiver(receiver, statusIntentFilter);
        updateTitleStyle();
    }

    /******************************************************
     * 各个显示逻辑的控制
     *****************************************************/

    // 角色变化时,重新显示控件
    public void onEventMainThread(RoleChangedEvent event) {
        // The role decides whether read receipts may be turned off, so only the receipts switch is
        // recomputed.
        Logger.d("SettingsActivity", "role is changed,update the UI");
        refreshReceiptsSwitch();
    }

    // 刷新显示隐私手机号的控制
    private void refreshPhoneSwitch() {
        // 刷新显示隐私手机号的控制
        boolean showNumberToFriendBySystem = AppConfigManager.getInstance().isShowNumberToFriendBySystem();
        boolean allowShowNumberToFriendByUser = AppConfigManager.getInstance().isAllowShowNumberToFriendByUser();
        Logger.d("SettingsActivity", "showNumber:" + showNumberToFriendBySystem + "   allowShow:" + allowShowNumberToFriendByUser);
        if (showNumberToFriendBySystem && allowShowNumberToFriendByUser) {
            showPhoneSwitch.setCheckedImmediatelyNoEvent(UserManager.getInstance().getUserMe().isShowPhoneNumber());
            showPhoneSwitch.setEnabled(true);
        } else {
            showPhoneSwitch.setCheckedImmediatelyNoEvent(showNumberToFriendBySystem);
            showPhoneSwitch.setEnabled(false);
        }
        // A disabled switch has its label grayed so it visibly differs from an editable one.
        if (showPhoneSwitch.isEnabled()) {
            showPhoneText.setTextColor(getResources().getColor(ColorRes.darkgray));
        } else {
            showPhoneText.setTextColor(getResources().getColor(ColorRes.grey));
        }
    }

    public void onEventMainThread(SearchPhoneSettingEvent event) {
        refreshSearchPhoneSwitch();
    }

    // 刷新已读回执的控制
    private void refreshReceiptsSwitch() {
        Role currRole;
        userMe = UserManager.getInstance().getUserMe();
        currRole = RoleManager.getInstance().getRoleById(userMe.getUser_role_id());
        // With no matching role the switch keeps its current state and only a log line is written,
        // but the label color below is still updated.
        if (currRole != null) {
            Logger.d("SettingsActivity", "switch is " + currRole.isAllow_close_receipt());
            if (currRole.isAllow_close_receipt()) {
                receiptsSwitch.setCheckedImmediatelyNoEvent(AppConfigManager.getInstance().getPrivacyRecvAndReadSwitch());
                receiptsSwitch.setEnabled(true);
            } else {
                // A role that does not allow closing receipts forces the switch on and locks it.
                receiptsSwitch.setCheckedImmediatelyNoEvent(true);
                receiptsSwitch.setEnabled(false);
            }
        } else {
            Logger.d("SettingsActivity", "role is null ,id is " + userMe.getUser_role_id());
        }

        if (receiptsSwitch.isEnabled()) {
            receiptsText.setTextColor(getResources().getColor(ColorRes.darkgray));
        } else {
            receiptsText.setTextColor(getResources().getColor(ColorRes.grey));
        }
    }

    // 根据后台的控制，刷新用户根据手机号搜索的开关
    private void refreshSearchPhoneSwitch() {
        boolean searchUserBySystem = AppConfigManager.getInstance().isSearchUserByPhoneSystem();
        boolean searchUserByUser = AppConfigManager.getInstance().isAllowSearchUserByPhoneDefined();
        Logger.d("SettingsActivity", "searchUser:" + searchUserBySystem + "   allowSearch:" + searchUserByUser);
        // 根据服务端和用户的设置,刷新开关状态
        if (searchUserBySystem && searchUserByUser) {
            searchPhoneSwitch.setCheckedImmediatelyNoEvent(AppConfigManager.getInstance().getSearchPhoneNum());
            searchPhoneSwitch.setEnabled(true);
        } else {
            searchPhoneSwitch.setCheckedImmediatelyNoEvent(searchUserBySystem);
            searchPhoneSwitch.setEnabled(false);
        }
        if (searchPhoneSwitch.isEnabled()) {
            searchPhoneText.setTextColor(getResources().getColor(ColorRes.darkgray));
        } else {
            searchPhoneText.setTextColor(getResources().getColor(ColorRes.grey));
        }
    }

    /**
     * 根据隐私选项事件刷新对应的开关
     */
    public void onEventMainThread(PrivacyOptionEvent event) {
        // Option codes 1 to 7 each map to one switch, and any other code is ignored. Setting the
        // state with the no-event call keeps these updates from starting another server sync.
        switch (event.getmOption()) {
            case 1:
                receiptsSwitch.setCheckedImmediatelyNoEvent(event.ismOptionState());
                break;

            case 2:
                destroyReceiptsSwitch.setCheckedImmediatelyNoEvent(event.ismOptionState());
                break;

            case 3:
                showPhoneSwitch.setCheckedImmediatelyNoEvent(event.ismOptionState());
                break;

            case 4:
                showReceiptsSwitch.setCheckedImmediatelyNoEvent(event.ismOptionState());
                break;

            case 5:
                searchAsimIdSwitch.setCheckedImmediatelyNoEvent(event.ismOptionState());
                break;

            case 6:
                searchPhoneSwitch.setCheckedImmediatelyNoEvent(event.ismOptionState());
                break;

            case 7:
                screenshotSwitch.setCheckedImmediatelyNoEvent(event.ismOptionState());
                break;
        }
    }

    /**
     * Undo step that a sync runs when the server rejects a switch change.
     */
    public interface RevertAction {
        void doSomething();
    }

    /**
     * Sends one property to the server off the main thread and reverts the switch when the server
     * does not report success.
     */
    public class PropertySyncThread extends Thread {
        RevertAction callback;
        private String propertyKey;

        public PropertySyncThread(RevertAction callback, String propertyKey) {
            this.callback = callback;
            this.propertyKey = propertyKey;
        }

        @Override
        public void run() {
            super.run();
            String errorMsg = null;
            // With a null key, errorMsg stays null, so no toast is shown but the revert still
            // runs.
            if (propertyKey != null) {
                errorMsg = UserManager.getInstance().setMyPropertiesToServer(propertyKey);
                // Only the exact reply "success" counts as accepted; it returns before any toast
                // or revert.
                if ("success".equals(errorMsg)) return;
            }
            // A JSON reply shows its "description" field and shows nothing when that field is
            // empty; a reply that fails to parse leaves jObject null and is shown as raw text.
            if (!TextUtils.isEmpty(errorMsg)) {
                JSONObject jObject = null;
                try {
                    jObject = JSON.parseObject(errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jObject != null) {
                    String message = jObject.getString("description");
                    if (!TextUtils.isEmpty(message))
                        // 发送一个提示
                        EventBusHelper.sendEvent(new ToastEventFactory(message));
                } else {
                    EventBusHelper.sendEvent(new ToastEventFactory(errorMsg));
                }
            }

            // The revert touches switch views, so it has to be posted to the UI thread rather than
            // run on this worker thread.
            runOnUiThread(new RevertActionRunnable(this));
        }
    }

    /**
     * Sends one public user field chosen by type: 1 passes 16 and 2 passes 19 to
     * updateUserPublicInfo. The switch is flipped back when the update fails.
     */
    public class UserInfoUpdateTask extends AsyncTask<String, Void, Boolean> {

        private User user;
        private int type;

        public UserInfoUpdateTask(User user, int type) {
            this.user = user;
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Thread.currentThread().setName("update-user-me");
            Akeychat.UserPublicSetResponse rci = null;
            if (1 == type) {
                rci = UserManager.getInstance().updateUserPublicInfo(user, 16, null);
            } else if (2 == type) {
                rci = UserManager.getInstance().updateUserPublicInfo(user, 19, null);
            }
            // A null response, including any type other than 1 or 2, counts as a failure.
            if (rci == null) {
                Logger.w("SettingsActivity", "set failed return");
                return false;
            } else {
                // On success the edited user replaces the stored one, and a SendPresenceEvent
                // carrying the first execute argument ("update.info" in both callers) is posted;
                // an exception from posting is swallowed so the result stays true.
                UserManager.getInstance().setUserMe(user);
                Logger.i("SettingsActivity", "user me :" + user.toString());
                try {
                    EventBus.getDefault().post(new SendPresenceEvent(arg0[0]));
                } catch (Exception e) {
                    // 忽略事件发送失败
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The listener had already changed the user field, so flipping both the field and the
            // switch restores the state the user saw before the tap.
            if (!result) {
                getIBaseActivity().showToast(StringRes.add_new_user_failure);
                // 没有操作成功, 要开关状态回退
                if (1 == type) {
                    boolean showPhoneNumber = user.isShowPhoneNumber();
                    user.setShowPhoneNumber(!showPhoneNumber + "");
                    showPhoneSwitch.setCheckedImmediatelyNoEvent(!showPhoneNumber);
                } else if (2 == type) {
                    boolean screenPunish = user.isScreenShotPunish();
                    user.setScreenShotPunish(!screenPunish);
                    screenshotSwitch.setCheckedImmediatelyNoEvent(!screenPunish);
                }
            } else {
                Logger.w("SettingsActivity", "other br,type:" + type);
            }
        }
    }
}
