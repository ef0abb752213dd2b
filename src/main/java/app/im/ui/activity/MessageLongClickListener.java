package app.im.ui.activity;

import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import ak.im.module.ApprovalCategory;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import ak.rx.BaseObserver;
import app.im.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Long press on a message bubble in a one-to-one chat: works out what can be done with that
 * message and hands the menu to MessageOpMenuObserver, which shows it and runs the pick.
 */
class MessageLongClickListener implements View.OnLongClickListener {

    final ChatActivity activity;

    MessageLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof ChatMessage)) {
            return false;
        }
        ChatMessage message = (ChatMessage) v.getTag();
        long start = System.currentTimeMillis();
        Observable.fromCallable(() -> menuFor(message))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(activity.bindAutoDispose())
                .subscribe(observer(start, message, v));
        return true;
    }

    /** What shows the menu and runs the pick. */
    BaseObserver<ArrayList<ApprovalCategory>> observer(long start, ChatMessage message, View v) {
        return new MessageOpMenuObserver(this, start, message, v);
    }

    /**
     * The menu for message: quote (a received text of a contact), copy (text), forward (sent
     * or received, not failed), recall (own sent message within the recall time), delete,
     * save and open (a file on this device), report (received), recognise a QR code (a picture on
     * this device), add emoticon (picture).
     */
    ArrayList<ApprovalCategory> menuFor(ChatMessage message) {
        ArrayList<ApprovalCategory> menu = new ArrayList<>();
        String type = message.getType();
        boolean received = "recv_message".equals(message.getDir());
        boolean text = "text".equals(type);
        boolean hasFile = message.getAttachment() != null && message.getAttachment().getSrcUri() != null
                && new File(message.getAttachment().getSrcUri()).exists();
        if (received && text && UserManager.getInstance().getUserIncontacters(message.getFrom()) != null) {
            menu.add(item(0, R.string.menu_quote));
        }
        if (text) {
            menu.add(item(2, R.string.menu_copy));
        }
        if (!"recall".equals(type) && !"error".equals(message.getStatus())) {
            menu.add(item(5, R.string.menu_forward));
        }
        if (!received && !"recall".equals(type) && "success".equals(message.getStatus())
                && System.currentTimeMillis() - parse(message.getTimestamp()) <= MessageManager.RECALL_LIMIT_MS) {
            menu.add(item(6, R.string.menu_recall));
        }
        menu.add(item(7, R.string.menu_delete));
        if (hasFile) {
            menu.add(item(10, R.string.menu_save_as));
        }
        if (received && !"recall".equals(type)) {
            menu.add(item(12, R.string.menu_report));
        }
        if (hasFile && "file".equals(type)) {
            menu.add(item(16, R.string.menu_open));
        }
        if (hasFile && "image".equals(type)) {
            menu.add(item(15, R.string.menu_recognise_qr));
        }
        if ("image".equals(type)) {
            menu.add(item(18, R.string.menu_add_emoticon));
        }
        return menu;
    }

    ApprovalCategory item(int opType, int text) {
        return new ApprovalCategory(opType, activity.getString(text));
    }

    /** A message timestamp in milliseconds; 0 when empty or not a number. */
    static long parse(String timestamp) {
        try {
            return TextUtils.isEmpty(timestamp) ? 0 : Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
