package app.im.ui.activity;

import ak.im.module.ChannelInfo;
import ak.im.module.ChannelResultTag;
import ak.rx.BaseObserver;
import app.im.StringRes;
import app.im.utils.ActivityNavigator;

/** After following a channel found by a search: drops its row and opens the chat with it; a failure is told. */
class FollowChannelSubscriber extends BaseObserver<ChannelInfo> {
    private final SearchActivity activity;
    private final ChannelInfo channel;
    private final ChannelResultTag tag;
    private final String jid;

    FollowChannelSubscriber(SearchActivity activity, ChannelInfo channel, ChannelResultTag tag, String jid) {
        this.activity = activity;
        this.channel = channel;
        this.tag = tag;
        this.jid = jid;
    }

    @Override
    public void onNext(ChannelInfo followed) {
        activity.getIBaseActivity().dismissPGDialog();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.follow_success));
        activity.resultAdapter.removeAResult(tag);
        ActivityNavigator.startChannelChatActivity(activity, jid, null, null);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.getIBaseActivity().dismissPGDialog();
        String why = e.getMessage();
        activity.getIBaseActivity().showToast(why == null ? activity.getString(StringRes.net_err_op_failed) : why);
    }
}
