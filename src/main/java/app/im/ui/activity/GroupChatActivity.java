package app.im.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import ak.im.module.User;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.UserManager;
import app.im.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A group chat: the chat screen of chat type "group" (messages go to the group's room), with the
 * watermarked chat background behind the messages.
 */
public class GroupChatActivity extends ChatActivity {

    /** The view behind the messages that carries the chat background. */
    View chatBackgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("chat_type", "group");
        super.onCreate(savedInstanceState);
        group = GroupManager.getInstance().getGroupBySimpleName(GroupManager.getInstance().getSimpleNameByGroupname(getWith()));
        chatBackgroundView = findViewById(R.id.msg_recycler);
        DisplayMetrics screen = getResources().getDisplayMetrics();
        Observable.fromCallable(() -> Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatBgBitmapSubscriber(this, watermark()));
    }

    /** The watermark of the background: the logged-in account's name. */
    private static String watermark() {
        User me = UserManager.getInstance().getUserMe();
        return me != null ? me.getName() : AppConfigManager.getInstance().getUsername();
    }
}
