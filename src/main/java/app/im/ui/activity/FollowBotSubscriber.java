package app.im.ui.activity;

import ak.im.module.BotInfo;
import ak.im.module.BotResultTag;
import ak.rx.BaseObserver;
import app.im.StringRes;
import app.im.utils.ActivityNavigator;

/** After following a bot found by a search: drops its row and opens the chat with it; a failure is told. */
class FollowBotSubscriber extends BaseObserver<BotInfo> {
    private final SearchActivity activity;
    private final BotInfo bot;
    private final BotResultTag tag;
    private final String jid;

    FollowBotSubscriber(SearchActivity activity, BotInfo bot, BotResultTag tag, String jid) {
        this.activity = activity;
        this.bot = bot;
        this.tag = tag;
        this.jid = jid;
    }

    @Override
    public void onNext(BotInfo followed) {
        activity.getIBaseActivity().dismissPGDialog();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.follow_success));
        activity.resultAdapter.removeAResult(tag);
        ActivityNavigator.startBotChatActivity(activity, jid, null, null);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.getIBaseActivity().dismissPGDialog();
        String why = e.getMessage();
        activity.getIBaseActivity().showToast(why == null ? activity.getString(StringRes.net_err_op_failed) : why);
    }
}
