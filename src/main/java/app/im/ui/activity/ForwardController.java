package app.im.ui.activity;

import java.util.ArrayList;

import ak.im.module.ChatMessage;
import app.im.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Forwarding the messages picked in a chat's select mode: each must be forwardable (its file on
 * this device, not a recall notice); then they wait for the target the user picks
 * (TransmitListConsumer), or the attempt ends (TransmitErrorConsumer).
 */
class ForwardController {

    final ChatActivity activity;

    ForwardController(ChatActivity activity) {
        this.activity = activity;
    }

    /** Checks the picked messages (in list order) and hands them on while a progress dialog shows. */
    void transmitSelected() {
        ArrayList<ChatMessage> picked = new ArrayList<>(activity.msgAdapter.getSelectedMessages());
        if (picked.isEmpty()) {
            return;
        }
        activity.getIBaseActivity().showPGDialog(null, activity.getString(R.string.please_wait));
        Observable.fromCallable(() -> {
            for (ChatMessage message : picked) {
                if ("recall".equals(message.getType()) || !activity.chatPresenter.beforeOpCheckMessageAttach(message, false)) {
                    throw new IllegalStateException("not forwardable: " + message.getUniqueId());
                }
            }
            return picked;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(activity.bindAutoDispose())
                .subscribe(new TransmitListConsumer(this), new TransmitErrorConsumer(this));
    }
}
