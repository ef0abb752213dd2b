/*
 * Builds and runs the long-press menu for a group chat message. onNext receives a list of menu
 * categories. The first list creates a MenuAdapter, a list view and a dialog, and any later list
 * is only appended to that adapter, so it extends the menu already open. A tap on an entry
 * dispatches on the entry's op type to the owning activity, GroupManager, ActivityNavigator or
 * EventBus; op type -1 does nothing and leaves the dialog open. The add-emoticon branch checks the
 * attachment size on the main thread, then reuses or downloads the image on an I/O thread and
 * hands the boolean result to EmoticonAddSubscriber.
 */
package app.im.ui.activity;

import ak.event.ForwardMessageEvent;
import app.im.StringRes;
import app.im.AppConstants;
import ak.im.module.ApprovalCategory;
import ak.im.module.ChatMessage;
import ak.im.module.GroupUser;
import ak.im.module.IMMessage;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.EmoticonManager;
import ak.im.sdk.manager.GroupManager;
import app.im.ui.view.MaxHeightListView;
import app.im.ui.view.MenuAdapter;
import app.im.utils.ActivityNavigator;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import ak.rx.BaseObserver;
import ak.view.AKeyDialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * 在GroupChatActivity中展示消息长按菜单的Observer
 */
class GroupMessageMenuObserver extends BaseObserver<ArrayList<ApprovalCategory>> {
    /**
     * Time passed in by the caller; onNext logs the milliseconds since it, e.g. 1000 passed in and
     * a first list at 1250 logs 250.
     */
    final long startTime;
    final View view;
    /**
     * Holder whose activity field gives the menu branches the chat screen's group, message list
     * and message actions.
     */
    final MessageMenuOwner outer;
    final ChatMessage message;
    /**
     * Null until the first onNext; once set, it marks that the dialog already exists, and later
     * lists go to addMenu.
     */
    MenuAdapter adapter;

    GroupMessageMenuObserver(MessageMenuOwner owner, long startTime, ChatMessage message, View v) {
        this.outer = owner;
        this.startTime = startTime;
        this.message = message;
        this.view = v;
    }

    @Override
    public void onError(Throwable e) {
        // Failures of the category stream are only printed; if no list arrived, no menu is shown.
        e.printStackTrace();
    }

    @Override
    public void onNext(final ArrayList<ApprovalCategory> categories) {
        Logger.i("GroupChatActivity", "check time:" + (System.currentTimeMillis() - startTime));
        if (this.adapter == null) {
            this.adapter = new MenuAdapter(this.outer.activity.context, categories);
            // The menu is a MaxHeightListView with its overscroll effect and dividers turned off,
            // placed in a dialog given width 236 that closes on an outside touch.
            final ListView listView = new MaxHeightListView(this.outer.activity.context);
            listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            listView.setAdapter(this.adapter);
            listView.setDividerHeight(0);
            final AKeyDialog dialog = new AKeyDialog(outer.activity.context).setContentView(listView)
                    .setViewWidth(236).setCanceledOnTouchOutside(true);
            // Captured as locals so the click lambda works on this observer's message and anchor
            // view.
            final ChatMessage message = this.message;
            final View view = this.view;
            listView.setOnItemClickListener((parent, view1, which, id) -> {
                // The handler expects each row view's tag to hold its ApprovalCategory, so the
                // clicked view, not the position, decides the action.
                final ApprovalCategory category = (ApprovalCategory) view1.getTag();
                final int opType = category.getmOpType();
                Logger.i("GroupChatActivity", "which it:" + which);
                // Op type -1 returns before dismiss, so such a row does nothing and the menu stays
                // open.
                if (opType == -1) {
                    return;
                }
                // Every other op type closes the menu first, even when the branch below later
                // stops early with a toast.
                dialog.dismiss();
                String senderName = "";
                // Reply is refused without a toast when group.isOnlyOwnerVoice() is true and the
                // current username is neither owner nor manager. Otherwise the list jumps to the
                // bottom and the reply gets the sender's group display name, or an empty string if
                // the sender is not a member.
                if (opType == 0) { // 回复
                    if (this.outer.activity.group.isOnlyOwnerVoice() && !this.outer.activity.group.isOwnerOrManager(
                            AppConfigManager.getInstance().getUsername())) {
                        Logger.i("GroupChatActivity", "reply msg,but only owner voice");
                        return;
                    }
                    this.outer.activity.messageList.jumpToMessageListBottom();
                    if (this.outer.activity.group.getMemberByJID(message.getFrom()) != null) {
                        GroupUser groupUser = this.outer.activity.group.getMemberByJID(message.getFrom());
                        if (groupUser != null) {
                            senderName = groupUser.getDisplayName();
                        }
                    }
                    this.outer.activity.replyToMessage(message, senderName);
                } else if (2 == opType) { // copy
                    String text = message.getContent();
                    this.outer.activity.copyText(text);
                } else if (5 == opType) { // 转发
                    // The message is stored in currentMessage first, and the attachment check then
                    // reads it from that field.
                    this.outer.activity.currentMessage = message;
                    if (!this.outer.activity.messageList.beforeOpCheckMessageAttach(this.outer.activity.currentMessage,
                            true)) {
                        return;
                    }
                    // An article message is blocked with the prohibit-forward toast when its first
                    // article info has h false; a null or empty article list passes through.
                    if ("articles".equals(message.getType())) {
                        ArrayList<IMMessage.ArticleMsgInfo> articlesInfo = message.getArticlesInfo();
                        if (articlesInfo != null && articlesInfo.size() > 0 && !articlesInfo.get(0).h) {
                            this.outer.activity.getIBaseActivity().showToast(StringRes.prohibit_forward);
                            return;
                        }
                    }
                    Logger.i("GroupChatActivity", "translate msg:" + this.outer.activity.currentMessage
                            .toString());
                    ActivityNavigator.prepareTransmitMsg(message, this.outer.activity);
                } else if (6 == opType) {
                    this.outer.activity.recallMessage(message);
                } else if (7 == opType) {// 隐藏
                    Logger.d("GroupChatActivity", "destroy,hide message id " + message.getUniqueId());
                    this.outer.activity.hideMessage(message);
                } else if (1 == opType) {
                    Logger.i("GroupChatActivity", "translate general msg to attention msg");
                    // The message comes from the anchor view's tag, and true is passed when the
                    // tapped entry's text equals the cancel-attention string, so this one op type
                    // both sets and clears attention.
                    this.outer.activity.translateToAttention(
                            (ChatMessage) view.getTag(),
                            category.getContent().equals(
                                    this.outer.activity.getString(StringRes.cancel_atten_msg)));
                } else if (8 == opType) {
                    Logger.i("GroupChatActivity", "only sb  msg");
                    // The sender's JID and the type spec_attn_off are stored on the activity
                    // before onAttentionChanged is called.
                    this.outer.activity.attentionSender = message.getFrom();
                    this.outer.activity.attentionType = "spec_attn_off";
                    this.outer.activity.onAttentionChanged();
                } else if (9 == opType) {
                    Logger.i("GroupChatActivity", "special attention");
                    // The entry's text chooses add or cancel; text matching neither string does
                    // nothing. The member name is the JID part before '@', e.g. user1@host gives
                    // user1.
                    if (this.outer.activity.getString(StringRes.add_attention_list).equals(category.getContent())) {
                        GroupManager.getInstance().addGroupMemebrIntoSpecialAttentionList(this.outer.activity.group,
                                message.getFrom().split("@")[0], "GroupChatActivity");
                    } else if (this.outer.activity.getString(StringRes.cancel_attention_list).equals(category
                            .getContent())) {
                        GroupManager.getInstance().cancelGroupMemebrIntoSpecialAttentionList(this.outer.activity
                                .group, message.getFrom().split("@")[0], "GroupChatActivity");
                    }
                } else if (10 == opType) { //  另存为
                    Logger.i("GroupChatActivity", "save as");
                    if (!outer.activity.messageList.beforeOpCheckMessageAttach(message, true)) {
                        return;
                    }
                    ActivityNavigator.saveAsMsgAttachment(message);
                } else if (opType == 11) { // 移除成员
                    if (this.outer.activity.group != null) {
                        // Removal looks the member up by username, and a sender no longer in the
                        // group gets the not-in-group toast. For the current user's own message
                        // the kick-owner dialog opens with the group name; for any other sender
                        // the kick-member dialog opens.
                        final String userName = message.getFrom().split("@")[0];
                        GroupUser tmpMember = this.outer.activity.group.getMemberByName(userName);
                        if (tmpMember == null) {
                            this.outer.activity.getIBaseActivity().showToast(this.outer.activity.getString(StringRes
                                    .not_in_group));
                            return;
                        }
                        if (AppConfigManager.getInstance().getUsername().equals(userName)) {
                            ActivityNavigator.showKickOwnerDialog(tmpMember, this.outer.activity.getIBaseActivity()
                                    , this.outer.activity.group.getName());
                        } else {
                            ActivityNavigator.showKickMemberDialog(tmpMember, this.outer.activity.group, this.outer
                                    .activity.getIBaseActivity());
                        }
                    }
                } else if (opType == 12) {
                    // A file must already have the download status and an audio message must not
                    // be unread before the message is posted as a ForwardMessageEvent on the
                    // default EventBus.
                    if ("file".equals(message.getType()) && !"download".equals(message
                            .getStatus())) {
                        this.outer.activity.getIBaseActivity().showToast(StringRes.first_download);
                        return;
                    }
                    if ("audio".equals(message.getType())
                            && "unread".equals(message.getReadStatus())) {
                        this.outer.activity.getIBaseActivity().showToast(this.outer.activity.getResources()
                                .getString(StringRes.first_listen));
                        return;
                    }
                    EventBus.getDefault().post(new ForwardMessageEvent(outer.activity, message, this.outer.activity
                            .group));
                } else if (opType == 14) {  // 转到AK云
                    // Article messages are blocked as in forwarding but with the prohibit-collect
                    // toast, and collectMessage runs before ActivityNavigator's transmit call. Any
                    // exception thrown by these steps is printed and swallowed inside the click
                    // handler.
                    try {
                        if (!this.outer.activity.messageList.beforeOpCheckMessageAttach(message, true)) {
                            return;
                        }
                        if ("articles".equals(message.getType())) {
                            ArrayList<IMMessage.ArticleMsgInfo> articleMsgInfos = message.getArticlesInfo();
                            if (articleMsgInfos != null && articleMsgInfos.size() > 0 && !articleMsgInfos.get(0)
                                    .h) {
                                this.outer.activity.getIBaseActivity().showToast(StringRes.prohibit_collect);
                                return;
                            }
                        }
                        this.outer.activity.collectMessage(message);
                        ActivityNavigator.transmitToAKCloud(message, this.outer.activity.getIBaseActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (opType == 15) { // 识别二维码
                    String content = this.outer.activity.getMessageContent(message);
                    if (content == null) {
                        Logger.w("GroupChatActivity", "check failed");
                    }
                    ActivityNavigator.recogniseQRCode(content, this.outer.activity.getIBaseActivity(), this.outer
                            .activity);
                } else if (opType == 16) {
                    this.outer.activity.favoriteMessage(message);
                } else if (opType == 17) {
                    this.outer.activity.showMessageDetail(message);
                } else if (opType == 18) { // 添加表情
                    // Three guards run before any I/O. A missing attachment, an empty size string
                    // or a size that is not a number each show emoticon_add_failed, and a size
                    // above AppConstants.maxCacheSize shows emoticon_choose_out; e.g. a size of
                    // "abc" throws NumberFormatException and stops here.
                    if (message.getAttachment() == null) {
                        Logger.d("GroupChatActivity", "download img failed,img getAttachment is empty");
                        this.outer.activity.getIBaseActivity().showToast(this.outer.activity.getString(StringRes
                                .emoticon_add_failed));
                        return;
                    }
                    if (TextUtils.isEmpty(message.getAttachment().getSize())) {
                        Logger.d("GroupChatActivity", "download img failed,img size is empty");
                        this.outer.activity.getIBaseActivity().showToast(this.outer.activity.getString(StringRes
                                .emoticon_add_failed));
                        return;
                    }
                    try {
                        if (Long.parseLong(message.getAttachment().getSize()) > AppConstants.maxCacheSize) {
                            this.outer.activity.getIBaseActivity().showToast(this.outer.activity.getString(StringRes
                                    .emoticon_choose_out));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        this.outer.activity.getIBaseActivity().showToast(this.outer.activity.getString(StringRes
                                .emoticon_add_failed));
                        e.printStackTrace();
                        Logger.d("GroupChatActivity", "download img failed,size is ilg");
                        return;
                    }

                    // The empty item only starts the map on an I/O thread, and its value is
                    // unused. The boolean result comes back on the main thread, and the
                    // subscription is bound through the activity's bindAutoDispose.
                    Observable.just("")
                            .observeOn(Schedulers.io())
                            .subscribeOn(Schedulers.io())
                            .map(s -> {
                                // For a message this user sent, the local source file is uploaded
                                // directly if it still exists; if it does not, the code falls
                                // through to the download path.
                                if (message.getDir().equals("send_message")) {
                                    // 本地的图片直接添加，不用下载
                                    String imgPath = message.getAttachment().getSrcUri();
                                    File file = new File(imgPath);
                                    if (file.exists()) {
                                        Logger.d("GroupChatActivity", "add local ,img is exist");
                                        EmoticonManager.Companion.getInstance().upLoadToServer(file.getAbsolutePath());
                                        return true;
                                    } else {
                                        Logger.d("GroupChatActivity", "add local ,img is not exist");
                                    }
                                }
                                // downloadImageSource must succeed before getImgPath is asked for
                                // the local path, and an empty path gives false.
                                if (FileUtils.downloadImageSource(message)) {
                                    String imgPath = FileUtils.getImgPath(message);
                                    if (TextUtils.isEmpty(imgPath)) {
                                        Logger.d("GroupChatActivity", "img path is empty");
                                        return false;
                                    }
                                    Logger.d("GroupChatActivity", "start add emoticon ");
                                    // 去掉加密文件的后缀
                                    if (imgPath.endsWith(".encr")) {
                                        imgPath = imgPath.substring(0, imgPath.length() - ".encr".length());
                                    }
                                    File file = new File(imgPath);
                                    if (!file.exists() && message.getAttachment() != null) {
                                        imgPath = message.getAttachment().getSrcUri();
                                        Logger.d("GroupChatActivity", "lwx new path is " + imgPath);
                                    }
                                    EmoticonManager.Companion.getInstance().upLoadToServer(imgPath);
                                    return true;
                                } else {
                                    Logger.d("GroupChatActivity", "download img failed");
                                    return false;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(this.outer.activity.bindAutoDispose())
                            .subscribe(new EmoticonAddSubscriber(this));
                }
            });
            // The cancel button only dismisses the dialog; no menu action runs.
            dialog.setPositiveButton(outer.activity.getString(StringRes.cancel), v -> dialog.dismiss());
            dialog.show();
        } else {
            // A later emission adds its entries to the menu already open, without building a
            // second dialog.
            this.adapter.addMenu(categories);
        }
    }

    @Override
    public void onComplete() {
    }

}
