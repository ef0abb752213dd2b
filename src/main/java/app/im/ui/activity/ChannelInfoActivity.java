/*
 * Shows the profile of one channel, named by a string extra in the launching intent, and lets the
 * user follow, enter, stick, recommend, unfollow or clear it. init wires the view listeners first,
 * then builds a ChannelInfoPresenterImpl and asks it to load data. The presenter calls back
 * through the ChannelInfoView methods, chiefly inflateChannelView, which fills the views and
 * stores the ChannelInfo as the follow button's tag. Click handlers read the presenter's state at
 * click time, so their behaviour depends on whether data has arrived yet. A broadcast receiver and
 * an event-bus registration made in init are both released in onDestroy.
 */
package app.im.ui.activity;

import ak.event.ChannelEvent;
import ak.event.SupportChannelEvent;
import ak.contract.ChannelInfoPresenter;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.AppConstants;
import ak.im.module.ChannelInfo;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.ChannelManager;
import ak.im.ui.view.contract.ChannelInfoView;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import ak.presenter.impl.ChannelInfoPresenterImpl;
import ak.view.AKSwitchBtn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ChannelInfoActivity extends SwipeBackActivity implements ChannelInfoView {

    TextView titleBackView;
    TextView orgView;
    TextView introView;
    TextView channelIdView;
    TextView channelNameView;
    TextView historyView;
    ImageView avatarView;
    Button followButton;
    ImageView moreButton;
    AKSwitchBtn stickSwitch;
    View stickLayout;

    /**
     * Created near the end of init; the listeners set before it only dereference it when clicked.
     */
    private ChannelInfoPresenter presenter;
    private String TAG = "ChannelInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_channel_info);
        init();
    }

    private void init() {

        titleBackView = findViewById(IdRes2.tv_title_back);
        orgView = findViewById(IdRes2.tv_channel_org_content);
        introView = findViewById(IdRes2.tv_channel_introduce_content);
        channelIdView = findViewById(IdRes2.tv_channel_id);
        channelNameView = findViewById(IdRes2.tv_channel_name);
        historyView = findViewById(IdRes2.tv_check_history);
        historyView.setOnClickListener(v -> ActivityNavigator.startArticleListActivity(ChannelInfoActivity.this, presenter.getChannelName()));

        moreButton = findViewById(IdRes2.iv_other_op);
        stickLayout = findViewById(IdRes2.rl_stick);
        stickSwitch = findViewById(IdRes2.tb_stick_channel);
        // Each toggle sends the switch's current checked state to the presenter.
        stickSwitch.setOnCheckedChangeListener((v, isChecked) ->
                presenter.stickChannelSwitch(stickSwitch.isChecked())
        );

        avatarView = findViewById(IdRes2.circleImageView);
        avatarView.setOnClickListener(v -> presenter.checkChannelAvatar());

        // follow the channel, or enter its chat if already followed
        followButton = findViewById(IdRes2.btn_x);
        followButton.setOnClickListener(view -> {
            // The tag is set only by inflateChannelView, so until channel data has been shown it
            // is null and a click does nothing.
            ChannelInfo info = (ChannelInfo) view.getTag();
            if (info == null) {
                return;
            }
            // The follow state is checked live at click time, not taken from the button's label.
            if (!ChannelManager.getSingleton().isFollowChannel(info.name)) {
                presenter.followChannel();
            } else {
                // The info screen closes after opening the chat, so going back does not return
                // here.
                ActivityNavigator.startChannelChatActivity(ChannelInfoActivity.this, info.name, null, null);
                finish();
            }
        });


        // popup other option
        moreButton.setOnClickListener(v -> popupWindow());

        findViewById(IdRes2.iv_channel_qr_code).setOnClickListener(v -> {
            ChannelInfo info = presenter.getChannelInfo();
            // The QR screen opens only for a loaded, shareable channel; otherwise the click is
            // silently ignored.
            if (info != null && info.shareable) {
                ActivityNavigator.startQRCodeActivity(ChannelInfoActivity.this, "channelinfo", presenter.getChannelName(), null);
            }
        });

        titleBackView.setOnClickListener(v -> finish());

        findViewById(IdRes2.ll_channel_org).setOnClickListener(v -> {
            Intent it = new Intent(this, ChannelOrgIntroActivity.class);
            // The organization screen gets the same channel-name extra this activity was started
            // with.
            it.putExtra("12CFF710F2357181", getIntent().getStringExtra("12CFF710F2357181"));
            startActivity(it);
        });

        String channelName = getIntent().getStringExtra("12CFF710F2357181");
        // The presenter is given this activity as its view and the channel name from the intent,
        // which may be null if the extra is missing.
        presenter = new ChannelInfoPresenterImpl(this, channelName, getIBaseActivity());
        presenter.inflateChannelInfo();

        moreButton.setImageResource(DrawableRes.ic_other_op);

        // A key-status broadcast only repaints the title bar; see applyTitleTheme.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.auKeyStatusUpdateAction);
        registerReceiver(channelReceiver, intentFilter);

        // Applies the theme once up front, since the receiver only reacts to later changes.
        applyTitleTheme();
        EventBusHelper.register(this);
    }

    /**
     * Builds the "more" menu from scratch on each open and shows it as a full-window dialog that
     * every button, and a tap on the background, dismisses.
     */
    private void popupWindow() {

        View contentView = getLayoutInflater().inflate(LayoutRes.popup_channel_info, null);
        Button rcmBtn = (Button) contentView.findViewById(IdRes2.btn_recommend);
        Button clearBtn = (Button) contentView.findViewById(IdRes2.btn_clear);
        Button unfollowBtn = (Button) contentView.findViewById(IdRes2.btn_unfollow);

        unfollowBtn.setOnClickListener(v -> {

            // The dialog is dismissed before the checks, so a refused unfollow still closes the
            // menu.
            getIBaseActivity().dismissFullWindowDialog();

            ChannelInfo channelInfo = presenter.getChannelInfo();
            // Unfollowing is refused when the channel is not shareable or must be followed; with
            // no loaded info the request goes straight to the presenter.
            if (channelInfo != null && (!channelInfo.shareable || channelInfo.forceFollow)) {
                getIBaseActivity().showToast(StringRes.prohibit_unfollow);
                return;
            }

            presenter.unfollowChannel();

        });

        clearBtn.setOnClickListener(v -> {
            getIBaseActivity().dismissFullWindowDialog();

            presenter.clearHistory();
        });

        contentView.setOnClickListener(v -> getIBaseActivity().dismissFullWindowDialog());

        rcmBtn.setOnClickListener(view -> {
            getIBaseActivity().dismissFullWindowDialog();

            ChannelInfo channelInfo = presenter.getChannelInfo();
            // Recommending is refused only for a loaded channel marked not shareable.
            if (channelInfo != null && !channelInfo.shareable) {
                getIBaseActivity().showToast(StringRes.prohibit_forward);
                return;
            }

            presenter.recommendToFriend();
        });

        contentView.findViewById(IdRes2.btn_cancel).setOnClickListener(v -> getIBaseActivity().dismissFullWindowDialog());


        // Clear and unfollow are offered only to followers of the channel.
        if (!ChannelManager.getSingleton().isFollowChannel(presenter.getChannelName())) {
            contentView.findViewById(IdRes2.btn_clear).setVisibility(View.GONE);
            contentView.findViewById(IdRes2.btn_unfollow).setVisibility(View.GONE);
        } else {
            contentView.findViewById(IdRes2.btn_unfollow).setVisibility(View.VISIBLE);
            contentView.findViewById(IdRes2.btn_clear).setVisibility(View.VISIBLE);
        }

        final ChannelInfo channelInfo = presenter.getChannelInfo();
        // Recommend is disabled for an unshareable channel, and unfollow is set here too.
        if (channelInfo != null && !channelInfo.shareable) {
            contentView.findViewById(IdRes2.btn_recommend).setEnabled(false);
            contentView.findViewById(IdRes2.btn_unfollow).setEnabled(false);
        } else {
            contentView.findViewById(IdRes2.btn_recommend).setEnabled(true);
            contentView.findViewById(IdRes2.btn_unfollow).setEnabled(true);
        }

        // This check runs last, so forceFollow alone decides whether unfollow ends up enabled; for
        // example, shareable false with forceFollow false leaves it enabled, and the click handler
        // then answers with a toast.
        if (channelInfo != null && channelInfo.forceFollow) {
            contentView.findViewById(IdRes2.btn_unfollow).setEnabled(false);
        } else {
            contentView.findViewById(IdRes2.btn_unfollow).setEnabled(true);
        }

        getIBaseActivity().showFullWindowDialog(contentView);
    }

    @Override
    public void inflateChannelView(ChannelInfo channelInfo) {
        // A null result leaves the screen as it was, including the null follow-button tag.
        if (channelInfo == null) {
            Logger.w(TAG, "channel info is null");
            return;
        }

        AvatarManager.getInstance().displayChannel(channelInfo.avatar, avatarView);

        channelNameView.setText(channelInfo.nickname);

        // A missing channel id shows the channel_id label followed by ": " and nothing else.
        String cid = channelInfo.channelId == null ? "" : channelInfo.channelId;

        // The title keeps its existing text when the nickname is empty.
        if (!TextUtils.isEmpty(channelInfo.nickname)) {
            titleBackView.setText(channelInfo.nickname);
        }
        channelIdView.setText(getString(StringRes.channel_id) + ": " + cid);
        orgView.setText(channelInfo.organization);
        introView.setText(channelInfo.introduction);
        historyView.setVisibility(View.VISIBLE);

        moreButton.setVisibility(View.VISIBLE);

        // set button status
        if (ChannelManager.getSingleton().isFollowChannel(channelInfo.name)) {
            followButton.setText(StringRes.enter_channel);
            stickLayout.setVisibility(View.VISIBLE);

            // Stuck means a positive stick time. The no-event setter is used so that drawing this
            // state does not report it back to the presenter through the switch listener.
            stickSwitch.setCheckedImmediatelyNoEvent(channelInfo.stickTime > 0L);
        } else {
            followButton.setText(StringRes.follow_channel);
            stickLayout.setVisibility(View.GONE);
        }

        // This makes the loaded info available to the follow button's click handler.
        followButton.setTag(channelInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for request code 20 is handled: the chosen users and the
        // presenter's card message go to handleSelectUsers.
        if (resultCode == RESULT_OK && requestCode == 20) {
            ActivityNavigator.handleSelectUsers(getIBaseActivity(), data, presenter.getCardMessage());
        }
    }

    @Override
    public void showPGDialog(String title, String msg) {
        getIBaseActivity().showPGDialog(title, msg);
    }

    @Override
    public void dismissPGDialog() {
        getIBaseActivity().dismissPGDialog();
    }

    @Override
    public void showToast(String text) {
        getIBaseActivity().showToast(text);
    }

    @Override
    public void showToast(final int resId) {
        getIBaseActivity().showToast(resId);
    }

    @Override
    public void enterChannelChat(String channelName) {
        ActivityNavigator.startChannelChatActivity(ChannelInfoActivity.this, channelName, null, null);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public Context getContext() {
        // Takes the context from the base-activity helper rather than returning this activity
        // directly.
        return getIBaseActivity().getContext();
    }


    /**
     * Registered in init for the key-status update action only, and unregistered in onDestroy.
     */
    private BroadcastReceiver channelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            applyTitleTheme();
        }
    };

    // tint the title bar according to the AKey security state
    final void applyTitleTheme() {
        // The security check picks a matching pair of colour and selector resources for the
        // header, back view and more button together.
        if (AKeyManager.isSecurity()) {
            findViewById(IdRes2.main_head).setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleBackView.setBackgroundResource(DrawableRes.sec_title_selector);
            moreButton.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            findViewById(IdRes2.main_head).setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleBackView.setBackgroundResource(DrawableRes.unsec_title_selector);
            moreButton.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registrations made in init, so both must stay paired if init changes.
        unregisterReceiver(channelReceiver);
        EventBusHelper.unregister(this);

        super.onDestroy();
    }

    /**
     * Channel events are handed entirely to the presenter, which may call back into this view.
     */
    public void onEventMainThread(ChannelEvent event) {
        presenter.handleAKChannelEvent(event);
    }

    public void onEventMainThread(SupportChannelEvent event) {

        // The event itself carries no decision here; the current app config is re-read, and the
        // screen closes only if channels are no longer supported.
        if (!AppConfigManager.isSupportChannel()) {
            Logger.w(TAG, "not support channel any more so finish activity");
            finish();
        }
    }

    @Override
    public void showPGDialog(String msg, String cancelMsg, boolean canCacel) {
        getIBaseActivity().showPGDialog(msg, cancelMsg, canCacel);
    }

    @Override
    public void refreshReceivePushSwitch(boolean isOpen) {

    }

    @Override
    public void refreshStickChannelSwitch(boolean isStick) {

    }

    @Override
    public void checkChannelAvatar(String url) {
        // Opens the avatar URL supplied by the presenter in the image viewer.
        ActivityNavigator.startImageActivityOpenHttp(ChannelInfoActivity.this, url);
    }
}
