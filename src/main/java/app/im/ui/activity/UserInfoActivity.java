/*
 * Shows a user's profile card for the signed-in user, a contact or a stranger, and offers chat,
 * call, add-friend and remark editing from it. onCreate sets the layout and runs init, which reads
 * the "aim_user" jid from the intent, picks mode 2 (self), 0 (contact) or 1 (other) and loads the
 * User from UserManager. init then binds views, wires listeners, and lets updateUserViews fill the
 * fields and toggle sections by mode. Broadcast receivers and EventBus handlers later re-render
 * parts of the screen, and onDestroy undoes what onCreate and init registered.
 */
package app.im.ui.activity;

import ak.event.ActivityEvent;
import ak.event.AdapterRefreshEvent;
import ak.event.PhoneUpdateEvent;
import ak.event.RefreshEvent;
import ak.event.StrangerInfoEvent;
import ak.event.UserStatusEvent;
import ak.event.UserUpdateEvent;
import ak.interfaces.StrangerResultProvider;
import ak.rx.ApiException;
import ak.rx.BaseObserver;
import ak.smack.StrangerQueryResult;
import ak.presenter.impl.StrangerPresenter;
import ak.core.UnstableChatService;
import app.im.AppConstants;
import app.im.R;
import ak.im.module.Notice;
import ak.im.module.Role;
import ak.im.module.User;
import ak.im.modules.display_name.DisplayNameHelper;
import ak.im.modules.mimotalk.MimoSatelliteHelper;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.UserManager;
import ak.im.service.AKCoreService;
import ak.im.ui.adapter.DepartmentAdapter;
import ak.im.ui.adapter.LabelsAdapter;
import ak.im.ui.view.contract.UserInfoView;
import app.im.utils.ActivityNavigator;
import app.im.utils.CallHelper;
import app.im.utils.ClickHelper;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.utils.StringUtils;

import com.jakewharton.rxbinding2.view.RxView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.asim.protobuf.Akeychat;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.pjsip.pjsua2.app.VoIpManager;

/**
 * interface for viewing info of self or others <br>
 * three modes exists :<br>
 * 1. view others info , and in 2 modes, if user is in contacter list
 * mode=0,else mode=1.<br>
 * 2. view self info.<br>
 */
public class UserInfoActivity extends SwipeBackActivity implements UserInfoView {

    /**
     * chatButton opens a single chat with jid. updateUserViews hides addUserButton in contact mode
     * and for self, and shows it with the chat label for other users, where a click starts the
     * friend-request flow.
     */
    private Button chatButton, addUserButton;

    /**
     * In secure builds updateButtonVisibility always shows voipButton; otherwise it is shown only
     * for the assistant jid. Clicking it opens a WebViewActivity for the assistant or self, and
     * places a call through CallHelper for anyone else.
     */
    private Button voipButton;
    private LinearLayout friendOperLayout;
    private final int initialMode = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateUserViews();
                    displayAvatar(user);
                    break;
            }
        }
    };
    private ImageView avatarImage;
    private TextView identificationText;
    private ImageView identificationImage;
    private RelativeLayout phoneLayout, emailLayout;
    private LinearLayout labelContainer, orgLayout, remarkLayout, mimotalkLayout;
    private RecyclerView labelsRecycler, orgDepRecycler;
    private View headLayout;
    private Button unstableButton;
    private Button unstableGrayButton;
    private Button videoCallButton;
    private ImageView otherOptIcon, sexIcon;
    private ImageView modIcon;
    private TextView nicknameText, signatureText, locationText, cellphoneText, asimidText;
    private TextView nicknameRemarkText;
    private LabelsAdapter labelAdapter;
    private DepartmentAdapter orgAdapter;
    private TextView titleText;
    private LinearLayout addressLayout;
    private ImageView authIcon;
    private LinearLayout asimidLayout;
    private LinearLayout labelLayout;
    private TextView orgText;
    private TextView emailText;
    private TextView wechatText;
    private TextView bdsIdText;
    private TextView thurayaIdText;
    private TextView whatsappIdText;
    private View bottomView;
    /**
     * One observer subscribed to the click streams of both unstableButton and unstableGrayButton.
     * It is disposed before init builds a new one and again in onDestroy.
     */
    private BaseObserver clickDisposable;
    /**
     * Built in onCreate as a StrangerPresenter; onEventAsync uses it to resolve a stranger's role
     * from a StrangerInfoEvent.
     */
    StrangerResultProvider strangerManager;
    /**
     * three modes:<br>
     * mode=0 , is contacter <br>
     * mode=1 , other user mode != 0 mode=2 , self
     */
    private int mode = 0;

    // view normal info
    User user = null;
    /**
     * Full jid from the "aim_user" extra; init takes the part before '@' to decide the mode. It is
     * re-read each time init runs, so onNewIntent can switch the screen to another user.
     */
    String jid = null;
    private Notice notice = null;

    /**
     * From the "group_name_key" extra, passed along to the stranger lookup in onEventAsync.
     */
    private String groupName = null;

    private boolean isLoaded = false;

    boolean active = false;

    /**
     * Registered in init for rosterDeletedAction and unregistered in onDestroy. When the roster
     * changes the call buttons are re-evaluated; any exception is logged so a failed update cannot
     * bring down the receiver callback.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConstants.rosterDeletedAction.equals(action)) {
                // 联系人好友列表更新通知
                try {
                    updateButtonVisibility();
                } catch (Exception e) {
                    Logger.e("UserInfoActivity", "exception when updating buttons.", e);
                }
            }

        }
    };


    /**
     * Decides which call buttons show. Secure build, regular user: the video button when
     * isVideoCallSupported holds, else its gray variant. Secure build, assistant: videoCallButton
     * hidden. voipButton is shown in both secure cases. Non-secure build: all three video buttons
     * are hidden, and voipButton shows only for the assistant. Example: a non-secure build viewing
     * an ordinary contact ends with every call button gone.
     */
    private void updateButtonVisibility() {
        if (AKeyManager.isSecurity()) {
            //三度支持视频或灰色按钮
            if (!ActivityNavigator.isAKeyAssistant(jid)) {
                if (isVideoCallSupported()) {
                    unstableButton.setVisibility(View.VISIBLE);
                    unstableGrayButton.setVisibility(View.GONE);
                } else {
                    unstableButton.setVisibility(View.GONE);
                    unstableGrayButton.setVisibility(View.VISIBLE);
                }
            } else {
                videoCallButton.setVisibility(View.GONE);
            }
            voipButton.setVisibility(View.VISIBLE);
        } else {
            unstableButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
            unstableGrayButton.setVisibility(View.GONE);
            if (!ActivityNavigator.isAKeyAssistant(jid)) {
                voipButton.setVisibility(View.GONE);
            } else {
                voipButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * receive a presence broadcast
     */
    private BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        // Registered in onResume and unregistered in onPause, so it only acts while the screen is
        // in the foreground. Intents missing either the action or the "from" extra are dropped.
        @Override
        public void onReceive(Context context, Intent intent) {
            String xmppFrom = intent.getStringExtra(AppConstants.broadcastExtraKeyFrom);
            String action = intent.getAction();
            if (action == null || xmppFrom == null) {
                Logger.w("UserInfoActivity", "null action");
                return;
            }

            if (action.equals(AppConstants.auKeyStatusUpdateAction)) {
                Logger.d("UserInfoActivity", "auKeyUpdate,xmppFrom:" + xmppFrom);
                // 是本人的AuKey状态更新
                if (!UserManager.getInstance().isUserMebyJID(xmppFrom)) {
                    return;
                }

                refreshDisplay();


            } else if (action.equals(AppConstants.rosterPresenceChangedAction)) {
                // 好友在线状态发生变化
                Logger.d("UserInfoActivity", "present update:" + xmppFrom);

            } else if (action.equals(AppConstants.sessionRefreshAction)) {
                refreshDisplay();

            }

        }
    };


    /**
     * For self (username equals user name) or a contact (jid found in contacters), modIcon is
     * shown when the user has a non-empty binding id. In that case, with no binding id, its
     * visibility is left as it was. For anyone else it is hidden. Call buttons are then
     * recomputed. Runs from onResume, the security-change listener and presenceReceiver.
     */
    final void refreshDisplay() {
        if ((user != null && AppConfigManager.getInstance().getUsername().equals(user.getName())) || UserManager.getInstance().contactersContainsKey(jid)) {
            if (null != user && null != user.getBindingID() && user.getBindingID().length() > 0) {
                modIcon.setVisibility(View.VISIBLE);
            }
        } else {
            modIcon.setVisibility(View.GONE);
        }
        // 安全版按钮显示
        updateButtonVisibility();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        jid = getIntent().getStringExtra("aim_user");
        initTitleBar();
        Logger.d("UserInfoActivity", "modify user key,jid:" + jid);
        // Name part of the jid, e.g. "alice@server" gives "alice"; a jid without '@' yields the
        // whole string.
        String name = jid.split("@")[0];
        // 判断是自己还是陌生人还是联系人
        if (AppConfigManager.getInstance().getUsername().equals(name)) {
            // me mode
            mode = 2;
        } else if (UserManager.getInstance().contactersContainsKey(name)) {
            // contacter mode
            mode = 0;
        } else {
            // other mode
            mode = 1;
        }
        groupName = getIntent().getStringExtra("group_name_key");
        if (mode == 0) {
            // The assistant is looked up under the fixed contact key "customerservice" rather than
            // under its jid.
            if (ActivityNavigator.isAKeyAssistant(jid)) {
                user = UserManager.getInstance().getUserIncontacters("customerservice");
            } else {
                user = UserManager.getInstance().getUserIncontacters(jid);
            }
            titleText.setText(getString(R.string.friend_profile));
        } else if (mode == 1) {
            user = UserManager.getInstance().getOneStrangerByName(jid.split("@")[0], true);
            // 查询当前陌生人id，头像等信息
            if (getIntent().getBooleanExtra("query_his_info", true)) {
                EventBus.getDefault().post(new StrangerInfoEvent(jid));
            }
            titleText.setText(getString(R.string.users_info));
        } else if (mode == 2) {
            titleText.setText(getString(R.string.users_info));
            user = UserManager.getInstance().getUserMe();
            if (null == user) {
                Logger.d("UserInfoActivity", "me mode, user is null .");
            }
        } else {
            Logger.i("UserInfoActivity", "other situation");
            user = UserManager.getInstance().getUserInfoByJid(jid);

        }
        // With no user found the screen closes and the rest of setup, including service binding
        // and receiver registration, is skipped; serviceBound stays false so onDestroy does not
        // undo them.
        if (user == null) {
            Logger.w("UserInfoActivity", "null user finish activity");
            finish();
            return;
        }
        Logger.d("UserInfoActivity", "user:" + user.toString() + ", mode: " + mode);
        avatarImage = findViewById(R.id.user_avatar_img);
        nicknameRemarkText = findViewById(R.id.nickname_remark_txt);
        headLayout = findViewById(R.id.fl_head);
        identificationImage = findViewById(R.id.identification_img);
        identificationText = findViewById(R.id.identification_txt);
        if (user != null) {
            // Role comes from the user's role id; updateIdentification then shows or hides the
            // badge from it.
            role = RoleManager.getInstance().getRoleByIdFromDam(user.getUser_role_id());
        }
        updateIdentification();
        nicknameText = findViewById(R.id.user_nickname_txt);
        sexIcon = findViewById(R.id.sex_icon);
        modIcon = findViewById(R.id.mod_icon);
        signatureText = findViewById(R.id.tv_signature);
        locationText = findViewById(R.id.user_location_txt);
        cellphoneText = findViewById(R.id.user_cellphone_txt);
        authIcon = findViewById(R.id.iv_auth);
        remarkLayout = findViewById(R.id.ll_remark);
        addressLayout = findViewById(R.id.ll_address);
        phoneLayout = findViewById(R.id.ll_phone);
        orgLayout = findViewById(R.id.ll_user_org);
        labelContainer = findViewById(R.id.ll_label_layout);
        asimidLayout = findViewById(R.id.layout_asimid);
        emailLayout = findViewById(R.id.ll_email_address);
        mimotalkLayout = findViewById(R.id.ll_mimotalk);
        unstableGrayButton = findViewById(R.id.btn_unstable_gray);
        // The phone row opens the call/SMS popup only when the user allows their number to be
        // shown.
        cellphoneText.setOnClickListener(view -> {
            if (user.isShowPhoneNumber()) {
                popupWindow();
            }
        });
        asimidText = findViewById(R.id.tv_asimid);
        friendOperLayout = findViewById(R.id.friend_oper_layout);
        addUserButton = findViewById(R.id.adduser_btn);
        chatButton = findViewById(R.id.btn_chat);
        videoCallButton = findViewById(R.id.btn_video_call);
        bottomView = findViewById(R.id.ll_view);
        unstableButton = findViewById(R.id.btn_unstable);
        voipButton = findViewById(R.id.btn_voip);
        orgText = findViewById(R.id.user_org_txt);
        emailText = findViewById(R.id.user_email_address);
        wechatText = findViewById(R.id.user_wechat_txt);
        bdsIdText = findViewById(R.id.user_bds_id);
        thurayaIdText = findViewById(R.id.user_thuraya_id);
        whatsappIdText = findViewById(R.id.user_whatsapp_id);
        orgDepRecycler = findViewById(R.id.rv_user_org_dep);
        initLabelList();
        if (null == user) {
            if (mode == 0) {
                user = UserManager.getInstance().getUserIncontacters(jid);

            } else if (mode == 1) {
                user = UserManager.getInstance().getOneStrangerByName(jid.split("@")[0], true);
                // 查询当前陌生人id，头像等信息
                if (getIntent().getBooleanExtra("query_his_info", true)) {
                    EventBus.getDefault().post(new StrangerInfoEvent(jid));
                }
            } else if (mode == 2) {
                user = UserManager.getInstance().getUserMe();
                if (null == user) {
                    Logger.d("UserInfoActivity", "me mode, user is null .");
                }
            } else {
                Logger.i("UserInfoActivity", "other situation");
                user = UserManager.getInstance().getUserInfoByJid(jid);

            }
        }

        // The assistant and the signed-in user get no more-options icon, organisation, label or
        // mimotalk section. labelLayout is assigned in initLabelList and otherOptIcon in
        // initTitleBar, so both must run before this block.
        if (ActivityNavigator.isAKeyAssistant(jid) || UserManager.getInstance().isUserMebyJID(jid)) {
            Logger.i("UserInfoActivity", "is CustomerService jid!");
            otherOptIcon.setVisibility(View.GONE);
            orgLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            mimotalkLayout.setVisibility(View.GONE);
        }
        chatButton.setOnClickListener(view -> startChat(jid));

        // Without video support both video buttons are hidden; the gray button appears instead,
        // except for the assistant.
        if (isVideoCallSupported()) {
            videoCallButton.setOnClickListener((view) -> ActivityNavigator.prepareAVCall(UserInfoActivity.this, user.getName(), true, true));
        } else {
            videoCallButton.setVisibility(View.GONE);
            unstableButton.setVisibility(View.GONE);
            //客服灰色显示
            if (!ActivityNavigator.isAKeyAssistant(user.getName())) {
                unstableGrayButton.setVisibility(View.VISIBLE);
            }
        }

        // When init runs again, the earlier observer is disposed before a new one replaces it.
        if (null != clickDisposable) {
            clickDisposable.dispose();
        }

        clickDisposable = new BaseObserver() {


            @Override
            protected void onError(ApiException ex) {

            }

            @Override
            protected void onSuccess(Object o) {

                // Besides the 500 ms throttle, a fast-double-click check stops a second call
                // screen from opening.
                if (!ClickHelper.isFastDoubleClick()) {
                    ActivityNavigator.prepareAVCall(UserInfoActivity.this, user.getName(), true, true);
                }

            }
        };

        // throttleFirst passes the first click and drops any further click within the next 500 ms.
        RxView.clicks(unstableButton).
                throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(clickDisposable);


        RxView.clicks(unstableGrayButton).
                throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(clickDisposable);

        // The user check guards clicks that arrive before a user is loaded.
        voipButton.setOnClickListener(view -> {
            if (user == null) {
                return;
            }
            if (ActivityNavigator.isAKeyAssistant(jid) || UserManager.getInstance().isUserMebyJID(jid)) {
                // The assistant and self get a WebViewActivity opened with a fixed "purpose" value
                // instead of a call.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("purpose", "0a9605c6e4f5d5b4");
                startActivity(intent);
            } else if (!ClickHelper.isFastDoubleClick()) {
                makeCall2();
            }
        });

        View sendWechatView = findViewById(R.id.ivSendWechat);
        // Each channel icon forwards jid to MimoSatelliteHelper; bindAutoDispose ties the
        // subscription to the activity lifecycle so it ends with the screen.
        RxView.clicks(sendWechatView)
                .throttleFirst(500, TimeUnit.MICROSECONDS)
                .as(this.<Object>bindAutoDispose())
                .subscribe(v -> MimoSatelliteHelper.obtainInstance().prepareSendWeChatMessage(jid, getIBaseActivity()));

        View sendBDView = findViewById(R.id.ivSendBD);
        RxView.clicks(sendBDView)
                .throttleFirst(500, TimeUnit.MICROSECONDS)
                .as(this.<Object>bindAutoDispose())
                .subscribe(v -> MimoSatelliteHelper.obtainInstance().prepareSendBDMessage(jid, getIBaseActivity(), true));

        View sendThurayaView = findViewById(R.id.ivSendThuraya);
        RxView.clicks(sendThurayaView)
                .throttleFirst(500, TimeUnit.MICROSECONDS)
                .as(this.<Object>bindAutoDispose())
                .subscribe(v -> MimoSatelliteHelper.obtainInstance().prepareSendThurayaMessage(jid, getIBaseActivity()));

        View sendWhatsappView = findViewById(R.id.ivSendWhatsapp);
        RxView.clicks(sendWhatsappView)
                .throttleFirst(500, TimeUnit.MICROSECONDS)
                .as(this.<Object>bindAutoDispose())
                .subscribe(v -> MimoSatelliteHelper.obtainInstance().prepareSendWhatsAppMessage(jid, getIBaseActivity()));

        View sendPhoneView = findViewById(R.id.ivSendPhone);
        RxView.clicks(sendPhoneView)
                .throttleFirst(500, TimeUnit.MICROSECONDS)
                .as(this.<Object>bindAutoDispose())
                .subscribe(v -> MimoSatelliteHelper.obtainInstance().prepareSendSMSMessage(jid, getIBaseActivity()));

        View sendEmailView = findViewById(R.id.ivSendEmail);
        RxView.clicks(sendEmailView)
                .throttleFirst(500, TimeUnit.MICROSECONDS)
                .as(this.<Object>bindAutoDispose())
                .subscribe(v -> MimoSatelliteHelper.obtainInstance().prepareSendEmailMessage(jid, getIBaseActivity()));


        // All six channel icons start hidden here.
        sendWechatView.setVisibility(View.GONE);
        sendBDView.setVisibility(View.GONE);
        sendThurayaView.setVisibility(View.GONE);
        sendWhatsappView.setVisibility(View.GONE);
        sendPhoneView.setVisibility(View.GONE);
        sendEmailView.setVisibility(View.GONE);

        // Strangers and self have no chat button or bottom bar; chat is only offered in contact
        // mode.
        if (mode == 1 || mode == 2) {
            chatButton.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }

        // Queries the server for the stranger on an io thread, then acts on the match count on the
        // main thread. 0: opens FriendValidationActivity with request code 50, finished in
        // onActivityResult. 1: sends the request at once and closes. More than 1: opens
        // SelectContacter2AddActivity so the user picks one, then closes. Example: three matches
        // lead to the selection screen.
        addUserButton.setOnClickListener(view -> {
            // 根据jid判断 陌生人是否已经加为好友
            if (!UserManager.getInstance().isMyFriend(user.getJID()) || !UserManager.getInstance().isUserMebyJID(user.getJID())) {
                Observable.just(jid)
                        .map(jid -> {
                            // Blocking network lookup; a null result or a null user list counts as
                            // zero matches.
                            StrangerQueryResult strangerQueryResult = UserManager.getInstance().getAStrangerFromServer(jid);
                            if (strangerQueryResult != null && strangerQueryResult.getmQueryedUsers() != null) {
                                Logger.d("UserInfoActivity", "the user size is :" + strangerQueryResult.getmQueryedUsers().size());
                                return strangerQueryResult.getmQueryedUsers().size();
                            }
                            return 0;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                if (integer == 0) {
                                    // 陌生人信息查询失败，通知用户手动添加好友
                                    Intent intent = new Intent();
                                    intent.setClass(context, FriendValidationActivity.class);
                                    Logger.d("UserInfoActivity", "aim_user:" + jid);
                                    intent.putExtra("aim_user", jid);
                                    intent.putExtra(AppConstants.OPERATE_TYPE, 0);
                                    startActivityForResult(intent, 50);
                                } else if (integer == 1) {
                                    addUser(null, true);
                                    finish();
                                } else {
                                    // 服务器返回查询多条信息，需要进一步手动选择
                                    Intent intent = new Intent();
                                    intent.setClass(context, SelectContacter2AddActivity.class);
                                    intent.putExtra("aim_user", jid);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
            }
        });

        // Resolves the full-size avatar URL and opens ImageActivity with it, forwarding
        // group_name_key when present. An empty URL shows a "no avatar set" toast instead.
        avatarImage.setOnClickListener(view -> {
            Intent intent = new Intent();

            String avatarUrl = AvatarManager.getInstance().getRealUrl(user.getHeadImgOrignal());
            if (null != user) {
                intent.putExtra("image_uri", avatarUrl);
                String groupName = getIntent().getStringExtra("group_name_key");
                if (null != groupName) {
                    intent.putExtra("group_name_key", groupName);
                }
                if (null != jid && null != user && !TextUtils.isEmpty(avatarUrl)) {
                    intent.setClass(context, ImageActivity.class);

                    startActivity(intent);
                } else {
                    getIBaseActivity().showToast(getString(R.string.not_set_avatar));
                }
            }
        });

        // Opens the editor with mod_type 8 and the current remark, using "" when none is set.
        // Request code 8 routes the result to the remark branch of onActivityResult.
        remarkLayout.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(context, UserInfoModActivity.class);
            intent.putExtra("mod_type", 8);
            intent.putExtra("nicknameremark", user.getRemarkNickName() == null ? "" : user.getRemarkNickName());
            startActivityForResult(intent, 8);
        });

        // With a user, render now. Otherwise a load is posted to the handler: assistant jids
        // (containing "customerservice") are not looked up, and message 1 then triggers the
        // re-render.
        if (user != null) {
            updateUserViews();
        } else {
            // load and show user
            mHandler.post(() -> {
                if (jid == null || !jid.contains("customerservice"))
                    user = UserManager.getInstance().getUserByName(StringUtils.getUserNameByJid(jid), true);
                mHandler.sendEmptyMessage(1);
            });
        }


        // Binds AKCoreService by explicit class and package; flag 1 is Context.BIND_AUTO_CREATE.
        // serviceBound set after the binding and receiver registration tells onDestroy to undo
        // both.
        Intent i = new Intent();
        i.setClass(context, AKCoreService.class);
        i.setPackage(getPackageName());
        bindService(i, serviceConnection, 1);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.rosterDeletedAction);
        registerReceiver(userInfoReceiver, intentFilter);
        serviceBound = true;
    }

    /**
     * True only once init reaches its end; onDestroy checks it before unbinding and unregistering.
     */
    private boolean serviceBound = false;

    /**
     * Builds the phone text with the contact name in parentheses, e.g. "123456 (Bob)". In self
     * mode it is always shown. For others, the system must allow showing numbers to friends. Then,
     * if the user hides their number while the per-user setting is enabled, "not set" appears;
     * otherwise the number is shown.
     */
    final void updatePhone() {
        String showPhone = "";
        if (user != null) {
            showPhone = user.getPhone();
            if (user.getContactName() != null) {
                showPhone += " (" + user.getContactName() + ")";
            }
        }
        if (mode == 2) {//mine mode
            cellphoneText.setText(showPhone);
        } else {//else mode
            if (user != null && AppConfigManager.getInstance().isShowNumberToFriendBySystem()) {
                if (!user.isShowPhoneNumber() && AppConfigManager.getInstance().isAllowShowNumberToFriendByUser()) {
                    String notSet = getResources().getString(R.string.item_info_not_set);
                    cellphoneText.setText(notSet);
                } else {
                    cellphoneText.setText(showPhone);
                }

            } else {
                String notSet = getResources().getString(R.string.item_info_not_set);
                cellphoneText.setText(notSet);
            }
        }
    }

    /**
     * A set remark is drawn dark with the edit arrow hidden. An empty one shows the "unset"
     * placeholder in gray with the arrow visible, as a prompt to add one.
     */
    private void updateRemarkNickname() {
        if (null != user) {
            ImageView ivRemarkArrow = findViewById(R.id.iv_remark_arrow);
            // 第一步，设置备注，如果没有就显示为设置
            if (!StringUtils.isEmptyString(user.getRemarkNickName())) {
                nicknameRemarkText.setText(user.getRemarkNickName());
                nicknameRemarkText.setTextColor(ContextCompat.getColor(this, R.color.black_33));
                ivRemarkArrow.setVisibility(View.GONE);
            } else {
                nicknameRemarkText.setText(getResources().getText(R.string.unset_nickname_remark));
                nicknameRemarkText.setTextColor(ContextCompat.getColor(this, R.color.gray_99));
                ivRemarkArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * WeChat, BDS, Thuraya and WhatsApp ids each fall back to "not set" when empty. Needs a
     * non-null user; updateUserViews calls it only inside its null check.
     */
    private void updateContactFields() {
        if (StringUtils.isEmptyString(user.getWeChatNick())) {
            wechatText.setText(R.string.item_info_not_set);
        } else {
            wechatText.setText(user.getWeChatNick());
        }
        if (StringUtils.isEmptyString(user.getBdsId())) {
            bdsIdText.setText(R.string.item_info_not_set);
        } else {
            bdsIdText.setText(user.getBdsId());
        }
        if (StringUtils.isEmptyString(user.getThurayaId())) {
            thurayaIdText.setText(R.string.item_info_not_set);
        } else {
            thurayaIdText.setText(user.getThurayaId());
        }
        if (StringUtils.isEmptyString(user.getWhatsAppId())) {
            whatsappIdText.setText(R.string.item_info_not_set);
        } else {
            whatsappIdText.setText(user.getWhatsAppId());
        }
    }

    /**
     * Badge and caption show only when a role exists and identification is enabled for it; an
     * empty head_shot_name gives an empty caption. Called from init, from onEventAsync through the
     * UI thread, and on AdapterRefreshEvent.
     */
    private void updateIdentification() {
        if (null == role) {
            identificationImage.setVisibility(View.GONE);
            identificationText.setVisibility(View.GONE);
        } else if (!RoleManager.getInstance().isOpenIdentification(role)) {
            identificationImage.setVisibility(View.GONE);
            identificationText.setVisibility(View.GONE);
        } else {
            identificationText.setVisibility(View.VISIBLE);
            identificationImage.setVisibility(View.VISIBLE);
            AvatarManager.getInstance().displayUserIdentification(role, identificationImage);
            identificationText.setText(TextUtils.isEmpty(role.getHead_shot_name()) ? "" : role.getHead_shot_name());
        }
    }

    /**
     * Shows a full-window popup with call, SMS and cancel. Each button, and a tap on the
     * background, first dismisses the dialog; call and SMS then use the user's phone number.
     */
    private void popupWindow() {

        View view = getLayoutInflater().inflate(R.layout.popup_user_info, null);

        Button called = view.findViewById(R.id.btn_call);
        Button send_sms = view.findViewById(R.id.btn_send_sms);

        called.setOnClickListener(view1 -> {
            getIBaseActivity().dismissFullWindowDialog();
            ActivityNavigator.startCallPhone(getIBaseActivity(), user.getPhone());

        });

        view.setOnClickListener(view2 -> getIBaseActivity().dismissFullWindowDialog());

        send_sms.setOnClickListener(view3 -> {
            getIBaseActivity().dismissFullWindowDialog();
            ActivityNavigator.startSendSMS(UserInfoActivity.this, user.getPhone(), null);
        });

        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(view4 -> getIBaseActivity().dismissFullWindowDialog());

        // 显示弹窗
        getIBaseActivity().showFullWindowDialog(view);
    }

    /**
     * UserInfoView contract: exposes the base activity and the displayed user to the presenter.
     */
    @Override
    public IBaseActivity getIBase() {
        return getIBaseActivity();
    }

    @Override
    public User getmUser() {
        return user;
    }

    /**
     * Non-OK results are ignored, so cancelling an editor changes nothing.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8://修改备注
                // Null or empty results become "". The remark is saved only when it differs from
                // the current one, which avoids a needless server round trip.
                String nicknameRemarks = data.getStringExtra("nicknameremark");
                String nicknameRemark = StringUtils.empty(nicknameRemarks) ? "" : nicknameRemarks;
                if (!nicknameRemark.equals(user.getRemarkNickName())) {
                    new AsyncTask<Void, Integer, Integer>() {
                        private String nicknameRemark1, aKey;

                        // Runs on the UI thread before the background work, capturing the jid and
                        // new remark so doInBackground reads fixed values.
                        @Override
                        protected void onPreExecute() {
                            aKey = user.getJID();
                            nicknameRemark1 = nicknameRemark;
                        }

                        @Override
                        protected Integer doInBackground(Void... params) {
                            Logger.i("UserInfoActivity", "setRemarkNickName");
                            // 0 means saved; any exception from setRemarkNickName becomes -1 and
                            // is logged.
                            int errCode = 0;
                            try {
                                AppConfigManager.getInstance().setRemarkNickName(aKey, nicknameRemark1);
                            } catch (Exception e) {
                                errCode = -1;
                                Logger.e("UserInfoActivity", "setRemarkNickName", e);
                            }
                            return errCode;
                        }

                        @Override
                        protected void onPostExecute(final Integer rs) {
                            // 通知用户
                            if (rs == 0) {
                                getIBaseActivity().showToast(getString(R.string.The_user_modifies_the_note_success_));
                                user.setRemarkNickName(nicknameRemark1);
                                updateRemarkNickname();
                            } else {
                                Logger.e("UserInfoActivity", "set remark failure code = " + rs);
                                getIBaseActivity().showToast(getString(R.string.unknown_error));
                            }
                        }
                    }.execute();
                }
                break;
            // Result from FriendValidationActivity: empty verification text is sent as null, the
            // request goes out, a RefreshEvent lets other screens update, and this screen closes.
            case 50: // 申请【添加好友】
                final String addUserTips = data.getStringExtra("ver_tips_key");
                addUser(addUserTips == null || addUserTips.length() == 0 ? null : addUserTips, true);
                EventBus.getDefault().post(new RefreshEvent());
                this.finish();
                break;
            // Like case 50 but calls addUser with sendApply false; null or empty tips are both
            // sent as null.
            case 51:
                String imTips = data.getStringExtra("ver_tips_key");
                Logger.i("UserInfoActivity", "presence tips :" + imTips);

                if (imTips != null) {
                    addUser(imTips.length() == 0 ? null : imTips, false);
                } else {
                    addUser(null, false);
                }
                EventBus.getDefault().post(new RefreshEvent());
                this.finish();
                break;
        }
    }

    /**
     * Written by init and AdapterRefreshEvent on the main thread and by onEventAsync on an
     * EventBus background thread.
     */
    Role role;

    /**
     * requestWindowFeature has to come before content is set. When recreated from saved state the
     * screen closes at once and mAbnormalStart makes onDestroy skip unregistering. Otherwise it
     * registers with EventBus before posting ActivityEvent(this), so other open instances of this
     * screen get it and close.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getIBaseActivity().requestFullScreenAndLayoutStable(false);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Logger.d("UserInfoActivity", "savedInstanceState!=null");
            mAbnormalStart = true;
            finish();
        } else {
            strangerManager = new StrangerPresenter(this);
            mAbnormalStart = false;
            setContentView(R.layout.activity_user_info);
            EventBusHelper.register(this);
            EventBusHelper.sendEvent(new ActivityEvent(this));
            init();
            getIBaseActivity().registerSecurityChangedListener(() -> UserInfoActivity.this.refreshDisplay());
        }
    }

    /**
     * Mirrors onCreate and init: EventBus is released for any normal start, while observer,
     * service and receiver are released only when init got as far as binding.
     */
    @Override
    public void onDestroy() {
        if (!mAbnormalStart) {
            EventBus.getDefault().unregister(this);
        }
        if (!mAbnormalStart && serviceBound) {
            clickDisposable.dispose();
            unbindService(serviceConnection);
            unregisterReceiver(userInfoReceiver);
        }

        super.onDestroy();

    }

    /**
     * Runs on an EventBus background thread for every StrangerInfoEvent posted while registered;
     * the role lookup stays off the UI thread and only the badge update is posted back to it.
     */
    public void onEventAsync(StrangerInfoEvent event) {
        this.role = strangerManager.getStrangerResult(event.jid, this.user, groupName);
        runOnUiThread(this::updateIdentification);
    }

    /**
     * Re-renders only when the updated user has the same name as the one shown.
     */
    public void onEventMainThread(UserUpdateEvent event) {
        if (null != user && event.user.getName().equals(user.getName())) {
            updateUserViews();
        }
    }

    /**
     * Replaces the stored intent so init reads the new extras, then rebuilds the screen for the
     * new jid.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }

    /**
     * Pairs with the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(presenceReceiver);
    }

    /**
     * Registers presenceReceiver and refreshes badge and buttons, picking up security or session
     * changes made while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.auKeyStatusUpdateAction);
        filter.addAction(AppConstants.rosterPresenceChangedAction);
        filter.addAction(AppConstants.sessionRefreshAction);
        registerReceiver(presenceReceiver, filter);
        refreshDisplay();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Video calls need both MCU video support and the video server reported by VoIpManager.
     */
    private boolean isVideoCallSupported() {
        return VoIpManager.getInstance().isSupportVideoMcu() && VoIpManager.getInstance().isThreeTeeVideoServer();
    }

    public void onEventMainThread(PhoneUpdateEvent event) {
        updatePhone();
    }

    /**
     * Re-resolves the role from the displayed user's role id and redraws the badge.
     */
    public void onEventMainThread(AdapterRefreshEvent event) {
        role = RoleManager.getInstance().getRoleByIdFromDam(user.getUser_role_id());
        updateIdentification();
    }

    /**
     * Posted by each new instance in onCreate; every other instance closes, so only the newest
     * profile screen stays open.
     */
    public void onEventMainThread(ActivityEvent event) {
        if (event.getActivity() == this) return;
        finish();
    }

    /**
     * Both the back arrow and the title close the screen; the more-options icon opens
     * MoreUserInfoActivity for the same jid.
     */
    private void initTitleBar() {
        doNotRefreshTitle = true;
        ImageView ivBackTranslucent = findViewById(R.id.iv_back_translucent);
        ivBackTranslucent.setOnClickListener(view -> finish());
        titleText = findViewById(R.id.tv_title_main_translucent);
        titleText.setOnClickListener(view -> finish());
        otherOptIcon = findViewById(R.id.iv_other_opt_translucent);
        otherOptIcon.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("aim_user", jid);
            intent.setClass(UserInfoActivity.this, MoreUserInfoActivity.class);
            startActivity(intent);
        });
    }

    /**
     * A null or empty label list shows the "unset" text and hides the list; otherwise the labels
     * are added to labelAdapter.
     */
    private void updateLabels() {
        if (user == null) {
            Logger.e("UserInfoActivity", "user label is not set mUser == null");
            return;
        }

        TextView tv_labels_unset = findViewById(R.id.tv_labels_unset);
        if (user.getLabelArray() == null) {
            labelsRecycler.setVisibility(View.GONE);
            tv_labels_unset.setVisibility(View.VISIBLE);
            Logger.w("UserInfoActivity", "mUser.getLabelArray() == null ");
            return;
        }

        if (!user.getLabelArray().isEmpty()) {
            labelsRecycler.setVisibility(View.VISIBLE);
            tv_labels_unset.setVisibility(View.GONE);
            labelAdapter.addData(user.getLabelArray());
        } else {
            labelsRecycler.setVisibility(View.GONE);
            tv_labels_unset.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts a call to the displayed user through CallHelper with call type 1.
     */
    private void makeCall2() {
        CallHelper callHelper = new CallHelper(getIBaseActivity(), user, 1);
        callHelper.makeCall();
    }

    /**
     * A status event for the displayed user closes the screen.
     */
    public void onEventMainThread(UserStatusEvent statusEvent) {
        User statusUser = statusEvent.user;
        if (null != statusUser && null != user) {
            // 当前用户
            if (statusUser.getName().equals(user.getName())) {
                finish();
            }
        }
    }

    /**
     * Sends a subscription request with the user's display name and the optional verification
     * text, then toasts success or failure; any exception is caught and shown as failure.
     */
    private void addUser(final String verTips, boolean sendApply) {
        try {
            Logger.i("UserInfoActivity", "adduser tips:" + verTips);
            UserManager.getInstance().createSubscriber(jid, user.getDisplayName(), verTips);
            getIBaseActivity().showToast(getResources().getString(R.string.add_new_user));
        } catch (Exception e) {
            e.printStackTrace();
            getIBaseActivity().showToast(getResources().getString(R.string.add_new_user_failure));
        }

    }

    /**
     * Fills every field from user and sets section visibility by mode. A null gender makes the sex
     * icon invisible and leaves the header background as is. Gender equal to Akeychat.Sex.Female's
     * string picks female icon and background; any other value picks male.
     */
    protected void updateUserViews() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_male_white);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_female_white);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        if (user.getGender() == null) {// 性别不设值
            sexIcon.setVisibility(View.INVISIBLE);
        } else {
            Logger.i("UserInfoActivity", "user gender is :" + user.getGender());
            // The key image replaces modIcon only when getUserAKeyImage returns a non-zero
            // resource; this runs only when gender is set.
            int iconRes2 = getIBaseActivity().getUserAKeyImage(user);
            if (iconRes2 != 0) {
                Drawable drawable3 = context.getResources().getDrawable(iconRes2);
                modIcon.setImageDrawable(drawable3);
            }
            if (user.getGender().equals(Akeychat.Sex.Female.toString())) {
                sexIcon.setImageDrawable(drawable2);
                headLayout.setBackgroundResource(R.drawable.bg_menu_female);
            } else {
                sexIcon.setImageDrawable(drawable1);
                headLayout.setBackgroundResource(R.drawable.bg_menu_male);
            }
        }

        //赋值
        if (null != user) {
            String nickname = user.getNickName();
            if (!StringUtils.isEmptyString(nickname)) {
                nicknameText.setText(user.getNickName());
                nicknameText.setSelected(true);
            } else {
                nicknameText.setText("");
            }

            // 个性签名
            if (StringUtils.isEmptyString(user.getRemark())) {
                signatureText.setText(getResources().getText(R.string.remark_not_set));
            } else {
                signatureText.setText(user.getRemark());
            }

            // location 状况
            if (StringUtils.isEmptyString(user.getRegion())) {
                locationText.setText(getResources().getText(R.string.item_info_not_set));
            } else {
                locationText.setText(user.getRegion());
            }

            // 组织 状况
            if (StringUtils.isEmptyString(DisplayNameHelper.getDetailOrgNameWithGroupDuty(user))) {
                orgText.setText(getResources().getText(R.string.item_info_not_set));
            } else {
                orgText.setText(DisplayNameHelper.getDetailOrgNameWithGroupDuty(user));
                orgText.setSelected(true);
            }

            // email 状况
            if (StringUtils.isEmptyString(user.getEmailAddress())) {
                emailText.setText(R.string.item_info_not_set);
            } else {
                emailText.setText(user.getEmailAddress());
            }

            // asimid 状况
            if (StringUtils.isEmptyString(user.getAkeyId())) {
                asimidText.setText(R.string.item_info_not_set);
            } else {
                asimidText.setText(user.getAkeyId());
            }

            //组织部门
            orgAdapter = new DepartmentAdapter(this, false);
            orgDepRecycler.setAdapter(orgAdapter);
            orgAdapter.addData(user.getNewGroup());

            updateContactFields();
        }
        updatePhone();
        updateRemarkNickname();
        displayAvatar(user);
        updateLabels();
        // Contact mode shows the friend actions, remark row and phone row. The assistant or self
        // as a contact then hides phone, video, id, remark and top info, relabels voipButton and
        // shows the auth icon.
        if (mode == 0) {
            voipButton.setText(getString(R.string.voice_call));
            friendOperLayout.setVisibility(View.VISIBLE);
            unstableButton.setVisibility(View.VISIBLE);
            addUserButton.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.VISIBLE);
            otherOptIcon.setVisibility(View.VISIBLE);
            asimidText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            if (ActivityNavigator.isAKeyAssistant(jid) || UserManager.getInstance().isUserMebyJID(jid)) {
                phoneLayout.setVisibility(View.GONE);
                unstableButton.setVisibility(View.GONE);
                voipButton.setText(getString(R.string.wheel_im));
                asimidLayout.setVisibility(View.GONE);
                remarkLayout.setVisibility(View.GONE);
                otherOptIcon.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ll_info_top)).setVisibility(View.GONE);
                authIcon.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_hint_address)).setText(getString(R.string.address));

            }else{
                remarkLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_bottom) .setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            }
        } else {
            // Stranger or self. Self only loses the add button. A stranger gets phone hidden, the
            // id row hidden when no id exists, and the add button shown with the chat label.
            if (mode == 1) {
                labelLayout.setVisibility(View.GONE);
            }
            friendOperLayout.setVisibility(View.GONE);
            unstableButton.setVisibility(View.GONE);
            if (null != user && AppConfigManager.getInstance().getUsername().equals(user.getName())) {
                addUserButton.setVisibility(View.GONE);
            } else {
                if (null == user.getAkeyId()) {
                    asimidLayout.setVisibility(View.GONE);
                }
                phoneLayout.setVisibility(View.GONE);
                if (null != user && null != user.getGender()) {
                    if (user.getGender().equals(Akeychat.Sex.Female.toString())) {
                        sexIcon.setImageDrawable(drawable2);
                    } else {
                        sexIcon.setImageDrawable(drawable1);
                    }
                } else {
                    sexIcon.setVisibility(View.INVISIBLE);
                }

                addUserButton.setVisibility(View.VISIBLE);
                addUserButton.setText(getString(R.string.chat_btn));
            }
            otherOptIcon.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flexbox with wrap lets label chips flow onto several lines. Must run before updateLabels and
     * before labelLayout is used in init.
     */
    private void initLabelList() {
        labelLayout = findViewById(R.id.ll_label_layout);
        labelsRecycler = findViewById(R.id.rv_labels);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        labelsRecycler.setLayoutManager(layoutManager);
        labelAdapter = new LabelsAdapter(this, false);
        labelsRecycler.setAdapter(labelAdapter);
    }

    /**
     * Chat opens only for a jid in the contact list; anything else is just logged.
     */
    protected void startChat(String jid) {

        if (UserManager.getInstance().contactersContainsKey(jid)) {

            ActivityNavigator.startChatActivity(this, jid, null, "single", null);

        } else {
            Logger.w("UserInfoActivity", "create chat with unknow name " + jid);
        }
    }

    private void displayAvatar(User user) {
        AvatarManager.getInstance().displayUserAvatar(user, avatarImage);
    }


    @Override
    public UserInfoActivity getActivity() {
        return UserInfoActivity.this;
    }

    /**
     * Set when AKCoreService connects and cleared on disconnect; it stays null until binding
     * completes.
     */
    protected UnstableChatService unstableChatService = null;

    protected boolean serviceConnected = false;

    /**
     * service connection of chat service
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        // The binder is cast to AKCoreService's UnstableChatServiceBinder to reach the service
        // instance.
        public void onServiceConnected(ComponentName arg0,
                                       IBinder localBinder) {
            unstableChatService = ((AKCoreService.UnstableChatServiceBinder) localBinder)
                    .getService();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            unstableChatService = null;
        }
    };


}
