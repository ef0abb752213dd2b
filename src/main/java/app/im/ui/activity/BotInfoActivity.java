/*
 * Shows one bot's profile (avatar, nickname, id, description, follow state and pin switch) and
 * turns taps into calls on a BotInfoPresenter. init creates that presenter from the bot id passed
 * in the launching intent. The presenter answers through the BotInfoView methods implemented here.
 * inflateBotView fills the views and stores the BotInfo as the follow button's tag, which the
 * button's handler reads later. A More button opens a full-window menu for recommending, clearing
 * history or unfollowing, and refuses those actions for private or force-followed bots. Bus events
 * go to the presenter, and a SupportChannelEvent closes the screen once bots are no longer
 * supported.
 */
package app.im.ui.activity;

import ak.event.BaseSubscriber;
import ak.event.SupportChannelEvent;
import ak.mvp.BotInfoPresenter;
import ak.presenter.impl.BotInfoPresenterImpl;
import ak.view.AKSwitchBtn;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.BotInfo;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.BotManager;
import ak.im.ui.view.mvp.BotInfoView;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BotInfoActivity extends SwipeBackActivity implements BotInfoView {
    private String TAG = BotInfoActivity.class.getSimpleName();
    /**
     * Assigned in init before inflateBotInfo is called. The listeners below read this field when
     * tapped, not when registered, so they can be attached before it is set.
     */
    private BotInfoPresenter presenter;

    ImageView moreButton;
    ImageView avatarView;
    TextView orgView;
    TextView idView;
    TextView introView;
    Button followButton;
    TextView nameView;
    TextView titleView;
    View stickRow;
    AKSwitchBtn stickSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_bot_info);
        init();
    }

    private void init() {
        titleView = findViewById(IdRes2.tv_title_back);
        orgView = findViewById(IdRes2.tv_bot_org_content);
        introView = findViewById(IdRes2.tv_bot_introduce_content);
        idView = findViewById(IdRes2.tv_bot_id);
        nameView = findViewById(IdRes2.tv_bot_name);
        moreButton = findViewById(IdRes2.iv_other_op);
        stickRow = findViewById(IdRes2.rl_stick);

        findViewById(IdRes2.ll_bot_org).setVisibility(View.GONE);

        stickSwitch = findViewById(IdRes2.tb_stick_bot);
        // Passes the switch's new checked state to the presenter. inflateBotView sets the switch
        // through setCheckedImmediatelyNoEvent rather than a plain setter.
        stickSwitch.setOnCheckedChangeListener((compoundButton, b) -> presenter.stickBotSwitch(stickSwitch.isChecked()));

        avatarView = findViewById(IdRes2.circleImageView);
        avatarView.setOnClickListener(view -> presenter.checkBotAvatar());

        followButton = findViewById(IdRes2.btn_x);
        followButton.setOnClickListener(view -> {
            // The tag is the BotInfo stored by inflateBotView. Until that has run with a non-null
            // bot, the tag is null and the tap does nothing.
            BotInfo bot = (BotInfo) view.getTag();
            if (bot == null) {
                return;
            }
            // If the bot is not yet followed, the presenter is asked to follow it. If it is
            // already followed, the bot chat opens by bot name and this screen closes.
            if (!BotManager.getSingleton().isFollowBot(bot.name)) {
                presenter.followBot();
            }else {
                ActivityNavigator.startBotChatActivity(this,bot.name,null,null);
                finish();
            }
        });

        moreButton.setOnClickListener(view -> popupWindow());

        findViewById(IdRes2.iv_bot_qr_code).setOnClickListener(view -> {
           BotInfo bot = presenter.getBot();
           // The QR code screen opens only for a loaded public bot. Taps made before the bot is
           // known, or on a private bot, are ignored.
           if (bot != null && bot.isPublic) {
               ActivityNavigator.startQRCodeActivity(this,"botinfo",presenter.getBotName(),null);
           }
        });

        titleView.setOnClickListener(view -> finish());

        // Id of the bot to show, read from the intent extra under this key. A missing extra gives
        // null, which is passed to the presenter as is.
        String botId = getIntent().getStringExtra("40AD75F28615AD86");
        presenter = new BotInfoPresenterImpl(this,botId,getIBaseActivity());
        presenter.inflateBotInfo();

        moreButton.setImageResource(DrawableRes.ic_other_op);

        // Listens for auKeyStatusUpdateAction for the whole life of the activity, and the matching
        // unregisterReceiver is in onDestroy. receiver is set by a field initializer, so it
        // already exists at this point.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.auKeyStatusUpdateAction);
        registerReceiver(receiver,intentFilter);

        applyTitleTheme();

        // From here until onDestroy, the onEventMainThread handlers below receive bus events.
        EventBusHelper.register(this);
    }

    private void popupWindow() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // A new menu view is inflated and wired on each open, so its visibility and enabled states
        // are computed from the bot as it is at that moment.
        View popupWindowView = layoutInflater.inflate(LayoutRes.popup_channel_info, null);

        Button recommendButton = popupWindowView.findViewById(IdRes2.btn_recommend);
        Button clearButton = popupWindowView.findViewById(IdRes2.btn_clear);

        Button unfollow = popupWindowView.findViewById(IdRes2.btn_unfollow);
        unfollow.setOnClickListener(view -> {
            getIBaseActivity().dismissFullWindowDialog();
            BotInfo bot = presenter.getBot();
            // The rule is checked again on click, not only through the enabled state set below. A
            // private or force-followed bot shows the prohibit_unfollow toast and is not
            // unfollowed.
            if (bot != null && (!bot.isPublic || bot.forceFollow)) {
                getIBaseActivity().showToast(StringRes.prohibit_unfollow);
                return;
            }
            presenter.unfollowBot();
        });

        clearButton.setOnClickListener(view -> {
            getIBaseActivity().dismissFullWindowDialog();
            presenter.clearHistory();
        });

        // Tapping the menu's own background, outside its buttons, closes it.
        popupWindowView.setOnClickListener(view -> getIBaseActivity().dismissFullWindowDialog());

        recommendButton.setOnClickListener(view -> {
            getIBaseActivity().dismissFullWindowDialog();
            BotInfo bot = presenter.getBot();
            // Private bots cannot be recommended, so the toast is shown instead of calling the
            // presenter.
            if (bot != null && !bot.isPublic) {
                getIBaseActivity().showToast(StringRes.prohibit_forward);
                return;
            }
            presenter.recommendToFriend();
        });

        Button cancel = popupWindowView.findViewById(IdRes2.btn_cancel);
        cancel.setOnClickListener(view -> getIBaseActivity().dismissFullWindowDialog());

        // Clear history and unfollow apply only to a followed bot, so they are hidden otherwise.
        if (!BotManager.getSingleton().isFollowBot(presenter.getBotName())) {
            popupWindowView.findViewById(IdRes2.btn_clear).setVisibility(View.GONE);
            popupWindowView.findViewById(IdRes2.btn_unfollow).setVisibility(View.GONE);
        } else {
            popupWindowView.findViewById(IdRes2.btn_unfollow).setVisibility(View.VISIBLE);
            popupWindowView.findViewById(IdRes2.btn_clear).setVisibility(View.VISIBLE);
        }

        // A bot that is not loaded yet (null) takes the else branches here and below, leaving
        // recommend and unfollow enabled.
        BotInfo bot = presenter.getBot();
        if (bot != null && !bot.isPublic) {
            popupWindowView.findViewById(IdRes2.btn_recommend).setEnabled(false);
            popupWindowView.findViewById(IdRes2.btn_unfollow).setEnabled(false);
        }else {
            popupWindowView.findViewById(IdRes2.btn_recommend).setEnabled(true);
            popupWindowView.findViewById(IdRes2.btn_unfollow).setEnabled(true);
        }

        if (bot != null && bot.forceFollow) {
            popupWindowView.findViewById(IdRes2.btn_unfollow).setEnabled(false);
        }else {
            popupWindowView.findViewById(IdRes2.btn_unfollow).setEnabled(true);
        }

        getIBaseActivity().showFullWindowDialog(popupWindowView);
    }

    private BroadcastReceiver receiver = new BotInfoReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 20 is handled. The chosen users and the
        // presenter's card message are passed to handleSelectUsers.
        if (resultCode == RESULT_OK && requestCode == 20) {
            ActivityNavigator.handleSelectUsers(getIBaseActivity(),data,presenter.getCardMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in init.
        unregisterReceiver(receiver);
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void inflateBotView(BotInfo botInfo) {
        // A null bot is logged and ignored, leaving the views and the follow button's tag
        // unchanged.
        if (botInfo == null) {
            Logger.w(TAG,"bot info is null");
            return;
        }

        AvatarManager.getInstance().displayBot(botInfo.avatarUrl,avatarView);
        nameView.setText(botInfo.nickname);

        // A missing id is shown as an empty string after the label, giving "label:" rather than
        // "label:null" from string concatenation.
        String sid = botInfo.botId;
        if (sid == null) sid = "";

        // The title keeps its previous text when the nickname is null or empty.
        if (!TextUtils.isEmpty(botInfo.nickname)) {
            titleView.setText(botInfo.nickname);
        }

        idView.setText(getString(StringRes.bot_id) + ":" + sid);
        orgView.setVisibility(View.GONE);
        introView.setText(botInfo.description);

        moreButton.setVisibility(View.VISIBLE);

        // Follow state decides the button text and whether the pin row appears. For example, a
        // followed bot with stickTime 0 shows the enter text and an unchecked switch, while an
        // unfollowed bot hides the row entirely.
        boolean contains = BotManager.getSingleton().isFollowBot(botInfo.name);
        if (contains) {
            followButton.setText(StringRes.enter_bot);
            stickRow.setVisibility(View.VISIBLE);
            stickSwitch.setCheckedImmediatelyNoEvent(botInfo.stickTime > 0 ? true : false);
        }else {
            followButton.setText(StringRes.follow_bot);
            stickRow.setVisibility(View.GONE);
        }

        // Set last, so the follow button's handler sees the same bot these views were filled from.
        followButton.setTag(botInfo);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void refreshReceivePushSwitch(boolean isOpen) {

    }

    @Override
    public void refreshStickBotSwitch(boolean isOpen) {

    }

    @Override
    public void checkBotAvatar(String avatarUrl) {
        ActivityNavigator.startImageActivityOpenHttp(this, avatarUrl);
    }

    @Override
    public void showPGDialog(String s, String message) {
        getIBaseActivity().showPGDialog(s,message);
    }

    @Override
    public void showPGDialog(String s, String message, boolean b) {
        getIBaseActivity().showPGDialog(s,message,b);
    }

    @Override
    public void dismissPGDialog() {
        getIBaseActivity().dismissPGDialog();
    }

    @Override
    public void showToast(int resId) {
        getIBaseActivity().showToast(resId);
    }

    @Override
    public void showToast(String message) {
        getIBaseActivity().showToast(message);
    }

    @Override
    public Context getContext() {
        return getIBaseActivity().getContext();
    }

    @Override
    public void enterBotChat(String botId) {
        // Unlike the follow button's path, this opens the chat without finishing this screen.
        ActivityNavigator.startBotChatActivity(this, botId,null,null);
    }

    final void applyTitleTheme() {
        // Chooses the secure or non-secure palette from AKeyManager.isSecurity(). The header
        // background, back title and More button are themed together.
        if (AKeyManager.isSecurity()) {
            findViewById(IdRes2.main_head).setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.sec_title_selector);
            moreButton.setBackgroundResource(DrawableRes.sec_title_selector);
        } else {
            findViewById(IdRes2.main_head).setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleView.setBackgroundResource(DrawableRes.unsec_title_selector);
            moreButton.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }

    public void onEventMainThread(BaseSubscriber event) {
        // Every BaseSubscriber event is handed to the presenter unchanged; this activity does not
        // inspect it.
        presenter.handleAKBotEvent(event);
    }

    public void onEventMainThread(SupportChannelEvent e) {
        // Bot support is checked again on each SupportChannelEvent, and the screen closes once it
        // is off.
        if (!AppConfigManager.isSupportBot()) {
            Logger.w(TAG,"not support bot any more so finish activity");
            finish();
        }
    }
}
