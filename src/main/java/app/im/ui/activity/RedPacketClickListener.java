/*
 * Handles taps on red packet messages. The message is read from the view's tag, and a message
 * without a red packet body is ignored. In a single chat the sender's own packet opens the detail
 * screen directly. Every other case checks the packet through the wallet API with the body's
 * wallet id, off the main thread, and passes the result to RedPacketCheckObserver, bound to the
 * activity's AutoDispose scope.
 */
package app.im.ui.activity;

import ak.api.WealedgerApiProvider;
import app.im.listener.TouchClickListener;
import ak.im.module.ChatMessage;
import ak.im.modules.redpacket.RedPackageDetailActivity;
import ak.im.modules.redpacket.RedPacketMessageBody;
import ak.im.sdk.manager.UserManager;
import ak.im.uitls.RxTransformers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

/**
 * 红包消息的点击响应
 */
class RedPacketClickListener extends TouchClickListener {

    final BaseChatActivity activity4;

    RedPacketClickListener(BaseChatActivity baseChatActivity, Activity act) {
        super(act);
        activity4 = baseChatActivity;
    }

    @Override
    public void onClick(View v) {
        final ChatMessage chatMessage = (ChatMessage) v.getTag();
        final RedPacketMessageBody body = chatMessage.getRedPacketMessageBody();
        if (body == null) {
            return;
        }
        boolean isSender = TextUtils.equals(chatMessage.getFrom(), UserManager.getInstance()
                .getUserMe().getJID());
        boolean isSingle = TextUtils.equals(chatMessage.getChatType(), "single");
        if (isSingle && isSender) {
            RedPackageDetailActivity.start(this.activity4, null, body);
            return;
        }
        // Outside a group, group is null and the observer gets a null name.
        String groupName = this.activity4.group != null ? this.activity4.group.getSimpleName() : null;
        WealedgerApiProvider.getWealedgerAPI().checkPocket(body.getWalletid())
                .compose(RxTransformers.applyObservableAsync())
                .as(this.activity4.bindAutoDispose())
                .subscribe(new RedPacketCheckObserver(this, chatMessage, groupName, body));
    }
}
