/*
 * Shows a group the user is not yet in and lets the user ask to join it. The group is taken from
 * GroupManager's temporary groups by the "aim_group" extra, or, if absent there, fetched by an Rx
 * query whose result goes to GroupQueryObserver, after which bindGroupInfo fills the views. The
 * join button opens TipsInputActivity; its result posts a JoinGroupRequestEvent stamped with
 * requestTime, which onEventAsync sends on a background thread, answering with a
 * JoinGroupResultEvent handled on the main thread. Both handlers ignore events whose time differs
 * from requestTime.
 */
package app.im.ui.activity;

import ak.event.GroupChangedEvent;
import ak.event.JoinGroupResultEvent;
import ak.event.JoinGroupRequestEvent;

import app.im.R;
import ak.im.module.Group;
import ak.im.module.User;
import ak.im.modules.display_name.DisplayNameUtils;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.ConnectionManager;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.im.AppConstants;
import ak.view.CircleImageView;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GroupPreviewActivity extends SwipeBackActivity {

    private CircleImageView avatarImage;
    private ImageView securityImage;
    private TextView nickText;
    private TextView ownerText;
    private TextView descriptionText;
    private TextView akeyIdText;
    private Button requestJoinButton;

    private BroadcastReceiver receiver = new GroupPreviewReceiver(this);

    Group group;
    /**
     * Stays -1 until a request is sent, then holds the send time in milliseconds, which tags the
     * request and result events of this screen's latest request.
     */
    private long requestTime = -1L;

    /**
     * 去鼠掉显示在左边的开始的图标
     */
    final void stripNickDrawables() {
        Drawable[] drawables = nickText.getCompoundDrawables(); //获得Button四周设置的图片组，[0]左，[1]上，[2]右，[3]下
        // Keeps only the right-hand drawable; it runs in onResume, after the views exist.
        nickText.setCompoundDrawables(null, null, drawables[2], null);
    }

    private void initData() {
        String simpleName = getIntent().getStringExtra("aim_group");

        // A null result means the group is not cached locally, so it is fetched from the server
        // and bound when the query returns.
        this.group = GroupManager.getInstance().getOneGroupFromTempGroup(simpleName);
        if (null == this.group) {
            //需要从网络拉取群？
            loadGroupFromServer(simpleName);
        } else {
            //提交绑定
            bindGroupInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 53: {
                    // "aim_user" carries the group's simple name, which the join button put in the
                    // Intent it started with request code 53.
                    String targetNickName = data.getStringExtra("aim_user");
                    String tips = data.getStringExtra("ver_tips_key");
                    if (targetNickName == null) {
                        Logger.w("GroupPreviewActivity", "simple name is null");
                        return;
                    }
                    Logger.i("GroupPreviewActivity", "my tips is :" + tips);
                    // Without an effective connection nothing is sent and a timeout toast is
                    // shown.
                    if (!ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
                        Logger.w("GroupPreviewActivity", "net error op failed");
                        this.getIBaseActivity().showToast(this.getString(R.string.sec_mode_open_timeout));
                    } else {
                        String task = this.getString(R.string.sending_join_request);
                        // The progress dialog stays up until onEventMainThread handles the
                        // matching result.
                        getIBaseActivity().showPGDialog(null, "" + task);

                        requestTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new JoinGroupRequestEvent(requestTime, targetNickName, tips));
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flags are set before super.onCreate and content;
        // EventBus is registered only after the views are built, because the handlers use them.
        this.requestWindowFeature(1);
        this.getIBaseActivity().requestFullScreenAndLayoutStable(false);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_preview);
        initViews(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventAsync(JoinGroupRequestEvent event) {
        // EventBus runs onEventAsync off the main thread, so the blocking sendJoinGroupRequest
        // does not freeze the UI. The reply carries the same time so only this request's result is
        // acted on.
        if (requestTime == event.time) {
            String result = GroupManager.getInstance().sendJoinGroupRequest(event.user, event.tips);
            EventBus.getDefault().post(new JoinGroupResultEvent(requestTime, result, event.user));
        } else {
            Logger.w("GroupPreviewActivity", "other event-async");
        }
    }

    public void onEventMainThread(JoinGroupResultEvent event) {
        if (requestTime == event.time) {
            // Dismisses the dialog, lets GroupManager process the result, and posts
            // GroupChangedEvent so group lists reload, then finishes. The result "success" shows a
            // fixed message; any other result string is shown as the toast text itself.
            getIBaseActivity().dismissPGDialog();
            GroupManager.getInstance().handleRequestJoinGroupResult(event);
            //刷新群列表
            EventBusHelper.sendEvent(new GroupChangedEvent());
            finish();
            if ("success".equals(event.result)) {
                this.getIBaseActivity().showToast(this.getString(R.string.join_group_req_suc));
            } else {
                this.getIBaseActivity().showToast(event.result);
            }
        } else {
            Logger.w("GroupPreviewActivity", "other event-main");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped to
        // keep onPause from failing.
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.auKeyStatusUpdateAction);
        filter.addAction(AppConstants.joinGroupAction);
        this.registerReceiver(receiver, filter);
        this.stripNickDrawables();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始views
     *
     * @param savedInstanceState
     */
    private void initViews(Bundle savedInstanceState) {
        initTitleBar();

        securityImage = (ImageView) this.findViewById(R.id.security_img);
        avatarImage = (CircleImageView) this.findViewById(R.id.group_avatar_img);
        nickText = (TextView) this.findViewById(R.id.group_nick_text);
        ownerText = (TextView) this.findViewById(R.id.group_owner_text);
        descriptionText = (TextView) this.findViewById(R.id.group_description_text);
        akeyIdText = (TextView) this.findViewById(R.id.group_akey_id);
        requestJoinButton = (Button) this.findViewById(R.id.request_join_group_btn);
        this.initData();
    }

    private void loadGroupFromServer(String simpelName) {
        // The query runs on the io scheduler and its result is delivered on the main thread, where
        // GroupQueryObserver receives it along with the requested name.
        GroupManager.getInstance().queryGroupInfoRx(simpelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new GroupQueryObserver(this, simpelName));
    }

    /**
     * 初始化视图
     */
    private void initTitleBar() {
        doNotRefreshTitle = true;
        ImageView back = (ImageView) findViewById(R.id.iv_back_translucent);
        back.setOnClickListener((v) -> finish());
        ((TextView) findViewById(R.id.tv_title_main_translucent)).setText(getString(R.string.group_data));
    }

    /**
     * 绑定群信息
     */
    protected void bindGroupInfo() {
        // Requires group to be non-null and the views found. The owner comes from the group's own
        // User object, or by looking up the owner name when that is null. Description and key id
        // are set only when non-empty, so the layout's defaults remain otherwise.
        AvatarManager.getInstance().displayGroupAvatar(group, avatarImage);
        nickText.setText(group.getNickName());

        User mOwner = group.getmOwner();
        if (!TextUtils.isEmpty(group.getNews())) {
            descriptionText.setText(group.getNews());
        }

        String owner = group.getOwner();
        if (mOwner == null) {
            mOwner = UserManager.getInstance().getUserInfoByName(owner);
        }
        ownerText.setText(DisplayNameUtils.getUserDisplayNameWithOrg(mOwner));
        Logger.i("GroupPreviewActivity", "akey id is " + group.getAkeyId() + ",owner is :" + owner);
        if (!TextUtils.isEmpty(group.getAkeyId())) {
            akeyIdText.setText(group.getAkeyId());
        }
        // The owner's JID is looked up by the part before "@". If the user is unknown, the owner
        // is added to contacts before UserInfoActivity opens with "query_his_info" false.
        ownerText.setOnClickListener(v -> {
            if (GroupPreviewActivity.this.group == null) {
                Logger.w("GroupPreviewActivity", "group is null");
            } else if (group.getmOwner() == null) {
                Logger.w("GroupPreviewActivity", "mWner is null");
            } else {
                String username = group.getmOwner().getJID();
                Intent intent1 = new Intent();
                User userInfo = UserManager.getInstance().getUserInfoByName(username.split("@")[0], false, false);
                if (userInfo == null) {
                    if (group.getmOwner() == null) {
                        Logger.w("GroupPreviewActivity", "mWner is null");
                        return;
                    }
                    UserManager.getInstance().addOneUserIntoContacters(group.getmOwner());
                }
                intent1.putExtra("query_his_info", false);
                intent1.putExtra("aim_user", username);
                intent1.setClass(GroupPreviewActivity.this, UserInfoActivity.class);
                startActivity(intent1);
            }
        });
        requestJoinButton.setOnClickListener(v -> {
            // Request code 53 ties the returned tips to the join request sent in onActivityResult.
            Intent intent1 = new Intent(GroupPreviewActivity.this, TipsInputActivity.class);
            intent1.putExtra("ver_type", "join_group_ver");
            intent1.putExtra("aim_user", group.getSimpleName());
            GroupPreviewActivity.this.startActivityForResult(intent1,53);
        });
    }

}
