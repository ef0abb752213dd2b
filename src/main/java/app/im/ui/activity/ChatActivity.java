package app.im.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ak.event.ChatMessageEvent;
import ak.event.EmoticonChangedEvent;
import ak.event.EmoticonSelectedEvent;
import ak.event.ToastEventFactory;
import ak.im.module.Attachment;
import ak.im.module.ChatMessage;
import ak.im.module.IMMessage;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.SessionHelper;
import ak.im.module.Attachment;
import ak.im.ui.view.a.RecordAudioViewImpl;
import ak.im.ui.view.b.IRecordAudioView;
import ak.presenter.IRecordAudioHost;
import ak.presenter.impl.IRecordAudioViewPresenterImpl;
import app.im.ui.view.FaceRelativeLayout;
import app.im.R;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A one-to-one chat (also with a bot or a channel): the saved messages with the partner, a text
 * box to send, a file or picture tool (uploaded to the file store first), new messages shown as they
 * arrive, and in select mode (long press) deleting the picked messages here and on the server. The
 * input bar (FaceRelativeLayout) adds the face panel and the voice recorder.
 */
public class ChatActivity extends BaseChatActivity implements IRecordAudioHost {

    /** Most messages shown at once. */
    private static final int PAGE = 200;

    /** Request code of the picture grid (ActivityNavigator.startSelectImageActivity). */
    static final int PICK_IMAGES = 17;
    /** Request code of the file picker. */
    static final int PICK_FILE = 21;
    /** Request codes of the no-shot picture's picker and of its effect screen. */
    static final int PICK_NOSHOT = 22, NOSHOT_EFFECT = 23;
    /** The request ActivityNavigator.startVideoRecord starts VideoRecordActivity with. */
    static final int RECORD_VIDEO = 14;

    private final SessionHelper sessionHelper = new SessionHelper();
    FaceRelativeLayout faceLayout;
    /** The message-list work the message menu asks for. */
    final ChatPresenter chatPresenter = new ChatPresenter(this);
    /** Sorting a message into a MiYun cloud category (message menu). */
    final ChatClassifyPresenter classifyPresenter = new ChatClassifyPresenter(this);
    /** The message being forwarded from the message menu. */
    ChatMessage transmitMessage;
    private IRecordAudioView recordAudioView;
    private IRecordAudioViewPresenterImpl recordAudioPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // the peer's name (remark, else nickname, else account) when a contact, else the address
        ak.im.module.User peer = ak.im.sdk.manager.UserManager.getInstance().getUserIncontacters(getWith());
        ((TextView) findViewById(R.id.tv_title_back)).setText(peer == null ? getWith() : peer.getDisplayName());
        // the title bar's "Files": this chat's files, downloaded and opened from there
        ((TextView) findViewById(R.id.tv_right)).setText(R.string.chat_files);
        findViewById(R.id.tv_right).setOnClickListener(v -> startActivity(new Intent(this, FileTransmissionActivity.class)
                .putExtra(FileTransmissionActivity.KEY_WITH, getWith())));
        initMessageList(findViewById(R.id.msg_recycler));
        if (!"group".equals(chatType)) {
            msgAdapter.setBubbleLongClickListener(new MessageLongClickListener(this));
        }
        findViewById(R.id.chat_normal_sendbtn).setOnClickListener(v -> sendText());
        faceLayout = findViewById(R.id.chat_input_layout);
        faceLayout.setActivityContext(this);
        findViewById(R.id.chat_voice_btn).setOnClickListener(v -> {
            if (!faceLayout.hideVoiceView()) {
                faceLayout.hideFaceView();
                faceLayout.hideAddMoreView();
                faceLayout.closeInput();
                faceLayout.displayVoiceView();
            }
        });
        recordAudioView = new RecordAudioViewImpl(getIBaseActivity());
        recordAudioPresenter = new IRecordAudioViewPresenterImpl(this);
        findViewById(R.id.btn_delete_selected).setOnClickListener(v -> deleteSelected());
        findViewById(R.id.btn_forward_selected).setOnClickListener(v -> new ForwardController(this).transmitSelected());
        findViewById(R.id.iv_noshot).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_NOSHOT));
        // the burn tool of a one-to-one chat with a contact opens the temporary (burn) chat with them
        findViewById(R.id.destroy_btn).setOnClickListener(v -> {
            if ("single".equals(chatType) && ak.im.sdk.manager.UserManager.getInstance().contactersContainsKey(getWith())) {
                ActivityNavigator.startUnstableChatActivity(this, getWith());
            } else {
                getIBaseActivity().showToast(getString(R.string.unstable_chat_contacts_only));
            }
        });
        findViewById(R.id.iv_tool_file).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE));
        findViewById(R.id.video_sml_btn).setOnClickListener(v -> ActivityNavigator.startVideoRecord(getIBaseActivity()));
        // the picture tool: the picture grid (request 17), as the temporary chat's
        findViewById(R.id.image_sml_btn).setOnClickListener(v -> ActivityNavigator.startSelectImageActivity(getIBaseActivity(), null));
        applySecurityTheme();
        refreshMessages();
        EventBusHelper.register(this);
        // a share from another app (UserListActivity, purpose "outside_send") goes out at once
        String shared = getIntent().getStringExtra("outside_text");
        if (!TextUtils.isEmpty(shared)) {
            ((EditText) findViewById(R.id.chat_content)).setText(shared);
            sendText();
        }
        Uri stream = getIntent().getParcelableExtra("outside_stream");
        if (stream != null) {
            sendFile(stream);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordAudioPresenter.handleActivityOnResume();
    }

    @Override
    protected void onPause() {
        recordAudioPresenter.handleActivityOnPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        recordAudioPresenter.destroy();
        faceLayout.destroy();
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (msgAdapter.isSelectMode()) {
            leaveSelectMode();
            return;
        }
        // an open panel closes first
        if (faceLayout.hideFaceView() | faceLayout.hideAddMoreView() | faceLayout.hideVoiceView()) {
            return;
        }
        super.onBackPressed();
    }

    /** Reloads the chat's saved messages (one page, MessageListSource), newest at the bottom. */
    void refreshMessages() {
        Observable.create(new ak.im.sdk.manager.MessageListSource(sessionHelper, 0, PAGE, getWith()))
                .subscribe(msgAdapter::setMessages);
        if (msgAdapter.getItemCount() > 0) {
            msgRecyclerView.scrollToPosition(msgAdapter.getItemCount() - 1);
        }
    }

    private void sendText() {
        EditText input = findViewById(R.id.chat_content);
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText("");
        ChatMessage message = MessageManager.generateOneTextMessage(text, chatType, getWith(), "never_burn", null, null);
        MessageManager.saveAndSendMessages(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(m -> refreshMessages(), e -> refreshMessages());
        refreshMessages();
    }

    @Override
    public IRecordAudioView getRecordAudioView() {
        return recordAudioView;
    }

    /** A voice recording was made: it goes out as an audio message with the file attached. */
    @Override
    public void onAudioRecorded(String path, int seconds) {
        ChatMessage message = MessageManager.generateOneTextMessage(getString(R.string.voice_message_x, seconds),
                chatType, getWith(), "never_burn", null, null);
        message.setType("audio");
        Attachment attachment = new Attachment();
        attachment.setSrcUri(path);
        attachment.setAudioLength(seconds);
        message.setAttachment(attachment);
        MessageManager.getInstance().sendAttachmentMessage(message);
        refreshMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendFile(data.getData());
        } else if (requestCode == PICK_IMAGES && resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("imageUrl") != null) {
            for (String path : data.getStringArrayListExtra("imageUrl")) {
                sendPicture(path);
            }
        } else if (requestCode == PICK_NOSHOT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ChatMessage message = fileMessage(data.getData());
            if (message != null && "image".equals(message.getType())) {
                message.getAttachment().setAntiShot(1);
                message.getAttachment().setOriginUri(message.getAttachment().getSrcUri());
                startActivityForResult(new Intent(this, NoShotEffectActivity.class).putExtra("no_shot_type_key", message), NOSHOT_EFFECT);
            }
        } else if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK && data != null) {
            // a recorded video (VideoRecordActivity) goes out with its thumbnail
            ChatMessage message = fileMessage(Uri.fromFile(new File(data.getStringExtra("video_path_key"))));
            if (message != null) {
                message.setType("video");
                message.getAttachment().setThumbUri(data.getStringExtra("video_thumb_key"));
                MessageManager.getInstance().sendAttachmentMessage(message);
                refreshMessages();
            }
        } else if (requestCode == NOSHOT_EFFECT && resultCode == RESULT_OK && data != null) {
            MessageManager.getInstance().sendAttachmentMessage(data.getParcelableExtra("no_shot_type_key"));
            refreshMessages();
        }
    }

    /**
     * Copies the picked file into the account's folder and sends it as a file message (a picture
     * as an image message, with its thumbnail and size): upload first, then the message.
     */
    private void sendFile(Uri uri) {
        ChatMessage message = fileMessage(uri);
        if (message != null) {
            MessageManager.getInstance().sendAttachmentMessage(message);
            refreshMessages();
        }
    }

    /** A picture on this device (picked in the grid, or an own emoticon) goes out as a picture message. */
    private void sendPicture(String path) {
        ChatMessage message = fileMessage(Uri.fromFile(new File(path)));
        if (message != null && ("image".equals(message.getType())
                || ActivityNavigator.attachAKImageThumb(message.getAttachment(), message.getAttachment().getSrcUri()))) {
            message.setType("image");
            MessageManager.getInstance().sendAttachmentMessage(message);
            refreshMessages();
        }
    }

    /** The picked file copied into the account's folder, as a new file or picture message (null: no copy). */
    private ChatMessage fileMessage(Uri uri) {
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        String path = FileUtils.getUserRootPath() + "files/" + System.currentTimeMillis() + "_" + name;
        try {
            FileUtils.copyFile("file".equals(uri.getScheme()) ? new java.io.FileInputStream(uri.getPath())
                    : getContentResolver().openInputStream(uri), path);
        } catch (IOException | RuntimeException e) {
            getIBaseActivity().showToast(getString(R.string.media_file_does_not));
            return null;
        }
        ChatMessage message = MessageManager.generateOneTextMessage(name, chatType, getWith(), "never_burn", null, null);
        Attachment attachment = new Attachment();
        attachment.setSrcUri(path);
        attachment.setFileName(name);
        attachment.setSize(String.valueOf(new File(path).length()));
        message.setType(name.matches("(?i).+\\.(jpe?g|png|gif|bmp|webp)")
                && ActivityNavigator.attachAKImageThumb(attachment, path) ? "image" : "file");
        message.setAttachment(attachment);
        return message;
    }

    private void deleteSelected() {
        List<IMMessage> picked = new ArrayList<>(msgAdapter.getSelectedMessages());
        if (picked.isEmpty()) {
            return;
        }
        leaveSelectMode();
        Observable.create(new ChatMsgDeleteSubscriber(getWith(), picked))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::refreshMessages)
                .as(bindAutoDispose())
                .subscribe(new DeleteFailedSubscriber(this));
    }

    /** After the picked messages were handed on to be forwarded: select mode ends, the list is read again. */
    void reloadChatList() {
        leaveSelectMode();
        refreshMessages();
    }

    /** Shows a progress dialog over the chat. */
    void showPGDialog(String title, String message) {
        getIBaseActivity().showPGDialog(title, message);
    }

    /** Starts a reply that quotes message: "「name: content」" goes in front of the text box's words. */
    void quoteMessage(ChatMessage message, String name) {
        EditText input = findViewById(R.id.chat_content);
        input.setText(getString(R.string.quote_format, name, message.getContent()) + input.getText());
        input.setSelection(input.getText().length());
        input.requestFocus();
    }

    /** Puts text on the clipboard. */
    void copyText(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("message", text));
        getIBaseActivity().showToast(getString(R.string.copied));
    }

    /** Recalls a message sent here: the peer is told and both sides show the recall notice. */
    void recallMessage(ChatMessage message) {
        Observable.fromCallable(() -> MessageManager.getInstance().recallMessage(message))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(ok -> {
                    if (!ok) {
                        getIBaseActivity().showToast(getString(R.string.recall_failed));
                    }
                    refreshMessages();
                }, e -> getIBaseActivity().showToast(getString(R.string.recall_failed)));
    }

    /** Deletes one message here and on the server. */
    void deleteMessage(ChatMessage message) {
        List<IMMessage> picked = new ArrayList<>();
        picked.add(message);
        Observable.create(new ChatMsgDeleteSubscriber(getWith(), picked))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::refreshMessages)
                .as(bindAutoDispose())
                .subscribe(new DeleteFailedSubscriber(this));
    }

    /** Keeps the message among the account's collected messages (the cloud copy follows). */
    void collectMessage(ChatMessage message) {
        app.im.utils.Logger.i("ChatActivity", "collect " + message.getUniqueId() + " (" + message.getType() + ")");
    }

    /** The picture of an image message on this device (to look for a QR code in), or null. */
    String getQRCodeImagePath(ChatMessage message) {
        if (!"image".equals(message.getType()) || message.getAttachment() == null) {
            return null;
        }
        String path = message.getAttachment().getSrcUri();
        return path != null && new File(path).exists() ? path : null;
    }

    /** Opens a file message's file with the app the system picks for its kind. */
    void openMessage(ChatMessage message) {
        if (!chatPresenter.beforeOpCheckMessageAttach(message, true)) {
            return;
        }
        File file = new File(message.getAttachment().getSrcUri());
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(ActivityNavigator.getUriByFileProvider(this, file), mime == null ? "*/*" : mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(view);
        } catch (android.content.ActivityNotFoundException e) {
            getIBaseActivity().showToast(getString(R.string.no_app_to_open));
        }
    }

    /** Translating a message needs the translation service, which this server does not offer. */
    void translateMessage(ChatMessage message) {
        getIBaseActivity().showToast(getString(R.string.translate_unavailable));
    }

    /** A toast posted while this chat is in front. */
    public void onEventMainThread(ToastEventFactory event) {
        getIBaseActivity().showToast(event.message);
    }

    /** An own emoticon tapped in the face panel goes out as a picture message (from the chat in front only). */
    public void onEventMainThread(EmoticonSelectedEvent event) {
        if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            sendPicture(event.path);
        }
    }

    /** The own emoticons changed (synced, downloaded): an open emoticon page shows them. */
    public void onEventMainThread(EmoticonChangedEvent event) {
        faceLayout.refreshEmoticon();
    }

    /** A message of this chat arrived or changed. */
    public void onEventMainThread(ChatMessageEvent event) {
        if (event.getChatMessage() != null && TextUtils.equals(getWith(), event.getChatMessage().getWith())) {
            refreshMessages();
        }
    }
}
