package app.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ak.im.module.Attachment;
import ak.im.module.ChatItem;
import ak.im.module.ChatMessage;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UnstableChatManager;
import ak.im.sdk.manager.UserManager;
import ak.im.ui.view.a.RecordAudioViewImpl;
import ak.im.ui.view.b.IRecordAudioView;
import ak.presenter.IRecordAudioHost;
import ak.presenter.impl.IRecordAudioViewPresenterImpl;
import app.im.R;
import app.im.ui.view.ChatListAdapter;
import app.im.ui.view.FaceRelativeLayout;
import app.im.ui.view.PullDownList;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileSaver;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.im.utils.SoundMeter;

/**
 * The base of the temporary (burn) chat screen: the peer (extra "aim_user", a contact's JID), the
 * day-grouped message list, sending text, pictures, files, videos and voice as "unstable" messages
 * of the open session, voice playing through the earpiece when the phone is held close (proximity
 * sensor), and the view side the screen's dialogs and toasts go through.
 */
public abstract class AChatActivity extends SwipeBackActivity implements SensorEventListener, IRecordAudioHost {
    private static final String TAG = "AChatActivity";

    /** The picture picked last (gallery), while it is being sent. */
    static Uri selectedImageUri;

    TextView timerShowText;
    TextView timerSetText;
    ImageView timerSetImage;
    RelativeLayout timerSetLayout;
    FaceRelativeLayout faceLayout;
    PullDownList chatList;
    ChatListAdapter chatAdapter;
    List<ChatItem> chatItems = new ArrayList<>();
    EditText messageInput;
    Button mSendBtn;

    AudioManager audioManager;
    SensorManager sensorManager;
    Sensor proximitySensor;
    SoundMeter soundMeter;
    int audioMode = AudioManager.MODE_NORMAL;
    boolean isPlayingAudio;
    boolean isAudioStarted;
    MediaPlayer mediaPlayer;

    /** The peer. */
    User chatUser;
    String chatType = "unstable";
    /** How sent messages burn: "never_burn" (by the chat's timer once read). */
    String messageMode = "never_burn";
    IRecordAudioViewPresenterImpl recordAudioPresenter;
    /** Whether the next refresh also loads the history (first resume). */
    boolean pendingHistoryLoad = true;
    int savedListPosition;
    /** Where the camera writes the picture being taken. */
    File captureFile;
    /** The voice message playing now, or null. */
    String playingAudioId;
    private String with;
    private IRecordAudioView recordAudioView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        with = getIntent().getStringExtra("aim_user");
        chatUser = with == null ? null : UserManager.getInstance().getUserIncontacters(with);
        mediaPlayer = new MediaPlayer();
        UnstableChatManager.getIntance().openChat();
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        mediaPlayer.release();
        super.onDestroy();
    }

    /** The peer's JID. */
    public String getWith() {
        return with;
    }

    /** Shows the peer's name in the title. */
    void InitTextValues() {
        TextView title = findViewById(R.id.tv_title_back);
        title.setText(chatUser == null ? with : chatUser.getDisplayName());
    }

    /** The list keeps its place across pauses; voice recording gets its view. */
    void initChatView() {
        recordAudioView = new RecordAudioViewImpl(getIBaseActivity());
        recordAudioView.hideRecordPopView();
    }

    /** Typing starts: the list goes to its newest message. */
    void onInputTouched() {
        if (chatAdapter != null && chatAdapter.getItemCount() > 0) {
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public IRecordAudioView getRecordAudioView() {
        return recordAudioView;
    }

    /** The online image shows security (lit) or plain mode. */
    void refreshOnlineImage(ImageView image) {
        if (image != null) {
            image.setImageResource(AKeyManager.isSecurity() ? R.drawable.unstable_online_sec : R.drawable.unstable_online_plain);
        }
    }

    /** Switches between security and plain mode; the header follows. */
    void togglePlainMode() {
        getIBaseActivity().openOrCloseSecMode(result -> refreshHeaderStyle());
    }

    protected abstract void refreshHeaderStyle();

    protected abstract void refreshMessagesAndNotify();

    protected abstract void sendChatUserEvent();

    protected abstract void stopPlayAudio();

    /** Refreshes the list; needLoadHistory: also at the first show (the list then goes to its newest row). */
    protected void refreshChatView(boolean needLoadHistory) {
        if (needLoadHistory && chatAdapter != null && chatAdapter.getItemCount() > 0) {
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * The chat's saved messages, oldest first. The received text messages shown are read now: their
     * burn time starts and the peer is told.
     */
    List<ChatMessage> loadChatMessages() {
        List<ChatMessage> messages = MessageManager.getInstance().queryUnstableMessagesWith(with);
        ArrayList<String> read = new ArrayList<>();
        for (ChatMessage message : messages) {
            if ("recv_message".equals(message.getDir()) && "unread".equals(message.getReadStatus())
                    && "text".equals(message.getType())) {
                message.setReadStatus("read");
                UnstableChatManager.getIntance().updateReadStatusByUniqueID(message.getUniqueId(), "read");
                read.add(message.getUniqueId());
            }
        }
        if (!read.isEmpty()) {
            MessageManager.setReadToServer(read, with, "unstable");
        }
        return messages;
    }

    ChatItem toChatItem(ChatMessage message) {
        return new ChatItem(message);
    }

    /** Shows the message's new state in its row. */
    void refreshMessageItem(ChatMessage message) {
        for (int i = 0; i < chatItems.size(); i++) {
            if (chatItems.get(i).getMessage().getUniqueId().equals(message.getUniqueId())) {
                chatItems.set(i, new ChatItem(message));
                chatAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /** The chat's picture messages, in list order. */
    List<ChatMessage> getAllImageMessage() {
        List<ChatMessage> images = new ArrayList<>();
        for (ChatItem item : chatItems) {
            if ("image".equals(item.getMessage().getType())) {
                images.add(item.getMessage());
            }
        }
        return images;
    }

    /** A new message of this session to the peer (kind text until an attachment is set). */
    private ChatMessage newMessage(String content, String mode) {
        ChatMessage message = MessageManager.generateOneTextMessage(content, chatType, with, mode, null, null);
        message.putExtraProperty("message.prop.unstable.sessionid", UnstableChatManager.getIntance().openChat());
        return message;
    }

    /** Sends one text message of the temporary chat; the list shows it. */
    void sendTextMessage(String content, String mode) {
        MessageManager.saveAndSendMessages(newMessage(content, mode))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(m -> refreshMessagesAndNotify(), e -> refreshMessagesAndNotify());
        refreshMessagesAndNotify();
    }

    /** Whether uri names a picture that can be read. */
    boolean isValidImage(Uri uri) {
        String path = FileUtils.getPath(this, uri);
        return path != null && FileSaver.isImage(path);
    }

    void sendImage(Uri uri) {
        sendFile(uri, true);
    }

    /** Whether the file can go out: it must exist and not be empty (else the user is told). */
    boolean canSendFile(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            getIBaseActivity().showToast(getString(R.string.media_file_does_not));
            return false;
        }
        return true;
    }

    /**
     * Copies the file into the account's folder and sends it (a picture with its thumbnail and
     * size): uploaded first, then the message.
     */
    void sendFile(Uri uri, boolean isImage) {
        String source = FileUtils.getPath(this, uri);
        if (source == null) {
            getIBaseActivity().showToast(getString(R.string.media_file_does_not));
            return;
        }
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        String path = FileUtils.getUserRootPath() + "files/" + System.currentTimeMillis() + "_" + name;
        if (!FileUtils.copyFile(new File(source), path)) {
            getIBaseActivity().showToast(getString(R.string.media_file_does_not));
            return;
        }
        ChatMessage message = newMessage(name, messageMode);
        Attachment attachment = attachment(path, name);
        message.setType(isImage && ActivityNavigator.attachAKImageThumb(attachment, path) ? "image" : "file");
        send(message, attachment);
    }

    /** Sends a recorded video with its thumbnail. */
    void sendVideoMessage(String videoPath, String thumbPath, String mode) {
        File video = new File(videoPath);
        ChatMessage message = newMessage(video.getName(), mode);
        message.setType("video");
        Attachment attachment = attachment(videoPath, video.getName());
        attachment.setThumbUri(thumbPath);
        send(message, attachment);
    }

    /** A voice recording was made: it goes out as an audio message. */
    @Override
    public void onAudioRecorded(String path, int seconds) {
        ChatMessage message = newMessage(getString(R.string.voice_message_x, seconds), messageMode);
        message.setType("audio");
        Attachment attachment = attachment(path, new File(path).getName());
        attachment.setAudioLength(seconds);
        send(message, attachment);
    }

    private static Attachment attachment(String path, String name) {
        Attachment attachment = new Attachment();
        attachment.setSrcUri(path);
        attachment.setFileName(name);
        attachment.setSize(String.valueOf(new File(path).length()));
        return attachment;
    }

    private void send(ChatMessage message, Attachment attachment) {
        message.setAttachment(attachment);
        MessageManager.getInstance().sendAttachmentMessage(message);
        refreshMessagesAndNotify();
    }

    /** Near the ear: voice plays through the earpiece; away: the loudspeaker. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (proximitySensor == null || audioManager == null || event.values.length == 0) {
            return;
        }
        boolean near = event.values[0] < proximitySensor.getMaximumRange();
        audioMode = near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;
        audioManager.setSpeakerphoneOn(!near);
        if (isPlayingAudio) {
            audioManager.setMode(audioMode);
        }
        Logger.d(TAG, "proximity near: " + near);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void showPGDialog(String title, String message) {
        getIBaseActivity().showPGDialog(title, message);
    }

    public void showPGDialog(String title, String message, boolean isCanceled) {
        getIBaseActivity().showPGDialog(title, message, isCanceled);
    }

    public void dismissPGDialog() {
        getIBaseActivity().dismissPGDialog();
    }

    public void showToast(String text) {
        getIBaseActivity().showToast(text);
    }

    public void showToast(int resId) {
        getIBaseActivity().showToast(resId);
    }

    public Context getContext() {
        return this;
    }

    /** A message of this chat arrived or changed: the list shows it. */
    public void onEventMainThread(ak.event.ChatMessageEvent event) {
        ChatMessage message = event.getChatMessage();
        if (message != null && chatType.equals(message.getChatType()) && android.text.TextUtils.equals(with, message.getWith())) {
            refreshMessagesAndNotify();
        }
    }
}
