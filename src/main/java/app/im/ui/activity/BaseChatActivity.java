package app.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

import ak.handler.DragEventHandler;
import ak.im.module.ChatMessage;
import ak.im.module.Group;
import ak.im.sdk.manager.AKeyManager;
import app.im.AppConstants;
import app.im.R;
import app.im.ui.view.PullDownList;
import app.im.utils.Logger;

/**
 * What every chat screen has: the message list with its multi-select mode, the chat partner
 * (with) and chat type, the security theme of the title bar, and the broadcasts a chat reacts to.
 */
public abstract class BaseChatActivity extends SwipeBackActivity {

    private static final String TAG = "BaseChatActivity";

    /** Messages picked then unpicked in this select session (for the selection's undo). */
    private final Set<String> unselectedRecords = new LinkedHashSet<>();

    RecyclerView msgRecyclerView;
    ChatMessageAdapter msgAdapter;
    /** Drag-to-pick while in select mode; null outside it. */
    DragEventHandler dragEventHandler;
    /** "single", "group", "bot", "channel". */
    String chatType = "single";
    /** Whether the screen was opened in security mode (it then closes when the screen turns off). */
    boolean mIsSecurityWindow;
    /** The group of a group chat (set by GroupChatActivity; null once it is gone); null in other chats. */
    Group group;
    private String with;
    private BaseChatReceiver receiver;

    /** Writes a line to the chat log; passes nothing on. */
    static void logString(String text) {
        Logger.i(TAG, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        with = getIntent().getStringExtra("aim_user");
        String type = getIntent().getStringExtra("chat_type");
        if (type != null) {
            chatType = type;
        }
        mIsSecurityWindow = AKeyManager.isSecurity();
        receiver = new BaseChatReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_USER_KEY_MODIFIED);
        filter.addAction(AppConstants.ACTION_SECURITY_REFRESH);
        filter.addAction(AppConstants.ACTION_SEC_MODE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Sets up the message list with the select-mode click listener. */
    protected void initMessageList(RecyclerView list) {
        msgRecyclerView = list;
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        msgAdapter = new ChatMessageAdapter(new BaseChatClickListener(this, this), v -> {
            enterSelectMode((ChatMessage) v.getTag());
            return true;
        });
        msgAdapter.setRedPacketClickListener(new RedPacketClickListener(this, this));
        msgRecyclerView.setAdapter(msgAdapter);
        PullDownList.DragListener dragListener = new BaseChatDragListener(this);
        PullDownList dragTracker = new PullDownList(this, null);
        int slop = android.view.ViewConfiguration.get(this).getScaledTouchSlop();
        msgRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, android.view.MotionEvent e) {
                dragTracker.dispatchDrag(dragListener, e, slop);
                return false;
            }
        });
    }

    /** Long press on a message: select mode with that message picked. */
    void enterSelectMode(ChatMessage first) {
        unselectedRecords.clear();
        msgAdapter.setSelectMode(true);
        msgAdapter.handleItemClickInSelectMode(first, null);
        dragEventHandler = new DragEventHandler(msgRecyclerView, row -> {
            ChatMessage message = (ChatMessage) row.getTag();
            if (message != null && !msgAdapter.isSelected(message) && msgAdapter.getSelectedCount() < 9) {
                registerUnselectRec(message, msgAdapter.handleItemClickInSelectMode(message, msgRecyclerView.getChildViewHolder(row)));
                updateFlagText();
            }
        });
        updateFlagText();
    }

    void leaveSelectMode() {
        msgAdapter.setSelectMode(false);
        dragEventHandler = null;
        unselectedRecords.clear();
        updateFlagText();
    }

    /** Keeps the record of messages unpicked during this select session. */
    void registerUnselectRec(ChatMessage message, boolean isSelected) {
        if (isSelected) {
            unselectedRecords.remove(message.getUniqueId());
        } else {
            unselectedRecords.add(message.getUniqueId());
        }
    }

    /** Shows "n selected" and the delete action while in select mode. */
    void updateFlagText() {
        TextView flag = findViewById(R.id.tv_select_flag);
        findViewById(R.id.chat_select_bar).setVisibility(msgAdapter.isSelectMode() ? View.VISIBLE : View.GONE);
        flag.setText(getString(R.string.chat_selected_count, msgAdapter.getSelectedCount()));
    }

    /** The chat partner's JID (or the bot's / channel's name). */
    public String getWith() {
        return with;
    }

    /** Tints the title bar for security (or plain) mode. */
    void applySecurityTheme() {
        mIsSecurityWindow = AKeyManager.isSecurity();
        getIBaseActivity().refreshTitleAndStatusBar1();
    }

    /** A headset was plugged in: voice plays through it, not the loudspeaker. */
    void audioPlayChangeToHeadset() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    }

    /** The headset was pulled out: voice goes back to the loudspeaker. */
    void onHeadsetUnplugged() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
    }
}
