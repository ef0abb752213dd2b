package app.im.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import ak.event.ForwardMessageEvent;
import ak.im.module.ChatMessage;
import ak.im.module.Group;
import ak.im.module.GroupUser;
import ak.im.module.User;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.AppConstants;
import app.im.R;
import app.im.utils.DateUtils;
import app.worker.ReportMessageHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A group chat: the chat screen of chat type "group" (messages go to the group's room), with the
 * watermarked chat background behind the messages, the group's name as title and its rules (only
 * the owner may speak, voice only, muted members) on the input; the title's "more" button opens the
 * group's settings (GroupInfoActivity). GroupChangeReceiver follows changes of the group. A long
 * press on a message opens the group's message menu (MessageMenuOwner, GroupMessageMenuObserver).
 */
public class GroupChatActivity extends ChatActivity {

    /** The view behind the messages that carries the chat background. */
    View chatBackgroundView;
    /** The title, showing the group's name. */
    TextView cachedViews;
    /** The member the next message is addressed to (JID), or null. */
    String targetMemberJid;
    private GroupChangeReceiver groupChangeReceiver;
    /** The message-list work the message menu asks for (the single chat's presenter). */
    final ChatPresenter messageList = chatPresenter;
    /** The message being forwarded from the message menu. */
    ChatMessage currentMessage;
    /** With attentionType "spec_attn_off": the only sender (JID) whose messages are shown; else null. */
    String attentionSender;
    /** The message filter: "spec_attn_off" shows attentionSender's messages only; null shows all. */
    String attentionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("chat_type", "group");
        if (getIntent().getStringExtra("aim_user") == null) {
            // opened from the group's settings (GroupInfoOpenChatListener): the room JID comes as aim_group
            getIntent().putExtra("aim_user", getIntent().getStringExtra(Group.groupKey));
        }
        super.onCreate(savedInstanceState);
        chatBackgroundView = findViewById(R.id.msg_recycler);
        DisplayMetrics screen = getResources().getDisplayMetrics();
        Observable.fromCallable(() -> Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatBgBitmapSubscriber(this, watermark()));
        group = GroupManager.getInstance().getGroupBySimpleName(GroupManager.getInstance().getSimpleNameByGroupname(getWith()));
        cachedViews = findViewById(R.id.tv_title_back);
        if (group != null) {
            cachedViews.setText(group.getNickName());
        }
        View more = findViewById(R.id.iv_other_op);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(v -> startActivity(new Intent(this, GroupInfoActivity.class)
                .putExtra(Group.groupKey, getWith())));
        refreshMode();
        msgAdapter.setBubbleLongClickListener(new MessageMenuOwner(this));
        groupChangeReceiver = new GroupChangeReceiver(this);
        registerReceiver(groupChangeReceiver, new IntentFilter(AppConstants.ACTION_GROUP_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(groupChangeReceiver);
        super.onDestroy();
    }

    /** The watermark of the background: the logged-in account's name. */
    private static String watermark() {
        User me = UserManager.getInstance().getUserMe();
        return me != null ? me.getName() : AppConfigManager.getInstance().getUsername();
    }

    /** Addresses the next message to the member (JID), or to no one (null). */
    void setTargetMember(String jid) {
        targetMemberJid = jid;
    }

    /** Shows the addressed member in the input's hint ("@nick"), or the plain hint. */
    void refreshTargetMemberView() {
        EditText input = findViewById(R.id.chat_content);
        GroupUser member = group == null ? null : group.getMemberByJID(targetMemberJid);
        input.setHint(member == null ? getString(R.string.chat_input_hint) : "@" + member.getNickName());
    }

    /** Reloads the messages; the list jumps to the newest only when toBottom. */
    void refreshMessageList(boolean toBottom) {
        LinearLayoutManager layout = (LinearLayoutManager) msgRecyclerView.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        refreshMessages();
        if (!toBottom && first >= 0 && first < msgAdapter.getItemCount()) {
            msgRecyclerView.scrollToPosition(first);
        }
    }

    /**
     * Applies the group's rules to the input bar (FaceRelativeLayout.refreshInputBar, which shows
     * the rule above it): its mode bits are 0 voice only, 4 only the owner and managers may speak,
     * 12 the black board is off (only the owner and managers post), 16 I was muted. A draft is dropped while a rule holds for me.
     */
    void refreshMode() {
        String me = AppConfigManager.getInstance().getUsername();
        int mode = group == null ? 0 : (group.isOnlyAudio() ? 1 : 0) | (group.isOnlyOwnerVoice() ? 1 << 4 : 0)
                | (group.isMemberBanSpeak(me) ? 1 << 16 : 0) | (group.isForbiddenBlackBoard() ? 1 << 12 : 0);
        faceLayout.refreshInputBar(mode, group != null && group.isOwnerOrManager(me), group != null && group.isOwner(me));
        if (findViewById(R.id.tv_group_mode_hint).getVisibility() == View.VISIBLE) {
            ((EditText) findViewById(R.id.chat_content)).setText("");
        }
        refreshTargetMemberView();
    }

    @Override
    public void onBackPressed() {
        if (attentionType != null) { // back from one member's messages to all of them
            attentionSender = null;
            attentionType = null;
            onAttentionChanged();
            return;
        }
        super.onBackPressed();
    }

    /** Reloads the messages; with the filter "spec_attn_off" only attentionSender's. */
    @Override
    void refreshMessages() {
        super.refreshMessages();
        if ("spec_attn_off".equals(attentionType) && attentionSender != null) {
            List<ChatMessage> shown = new ArrayList<>();
            for (ChatMessage m : msgAdapter.getMessages()) {
                if (attentionSender.equals(m.getFrom())) {
                    shown.add(m);
                }
            }
            msgAdapter.setMessages(shown);
        }
    }

    /** The message filter changed: the list and the title follow it. */
    void onAttentionChanged() {
        GroupUser sender = group == null ? null : group.getMemberByJID(attentionSender);
        String name = group == null ? getWith() : group.getNickName();
        cachedViews.setText(attentionType == null || sender == null ? name
                : getString(R.string.only_sender_title, name, sender.getDisplayName()));
        refreshMessages();
    }

    /** Replies to a member's message: it is quoted (with the sender's name) in the text box. */
    void replyToMessage(ChatMessage message, String senderName) {
        quoteMessage(message, senderName);
    }

    /** Hides the message from this chat on this device (the group keeps it). */
    void hideMessage(ChatMessage message) {
        MessageManager.getInstance().hideMessage(message.getUniqueId());
        refreshMessages();
    }

    /** Marks the message as an attention message (or, with cancel, unmarks it). */
    void translateToAttention(ChatMessage message, boolean cancel) {
        message.setmAttention(cancel ? null : "attention");
        MessageManager.getInstance().saveMessage(message);
        getIBaseActivity().showToast(getString(cancel ? R.string.atten_msg_cancelled : R.string.atten_msg_marked));
        refreshMessages();
    }

    /** The picture of an image message on this device, to look for a QR code in; or null. */
    String getMessageContent(ChatMessage message) {
        return getQRCodeImagePath(message);
    }

    /** Adds the message to the account's favourites. */
    void favoriteMessage(ChatMessage message) {
        MessageManager.getInstance().addFavourite(message);
        getIBaseActivity().showToast(getString(R.string.added_to_favourites));
    }

    /** Shows who sent the message, when, and what it is. */
    void showMessageDetail(ChatMessage message) {
        GroupUser sender = group == null ? null : group.getMemberByJID(message.getFrom());
        String time = DateUtils.getDate(MessageLongClickListener.parse(message.getTimestamp()), "yyyy-MM-dd HH:mm:ss");
        new android.app.AlertDialog.Builder(this).setTitle(R.string.menu_detail)
                .setMessage(getString(R.string.message_detail_x, sender == null ? message.getFrom() : sender.getDisplayName(),
                        time, message.getType()))
                .setPositiveButton(R.string.confirm, null).show();
    }

    /** A message of this chat handed on from the message menu: asked first, then reported to the server. */
    public void onEventMainThread(ForwardMessageEvent event) {
        if (event.activity != this) {
            return;
        }
        new android.app.AlertDialog.Builder(this).setMessage(R.string.report_msg_confim)
                .setPositiveButton(R.string.confirm, (d, w) -> new ReportMessageHandler(this, event.message).execute())
                .setNegativeButton(R.string.cancel, null).show();
    }
}
