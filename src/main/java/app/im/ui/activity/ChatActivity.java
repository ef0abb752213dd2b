package app.im.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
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

    /** Request code of the file picker. */
    static final int PICK_FILE = 21;

    private final SessionHelper sessionHelper = new SessionHelper();
    FaceRelativeLayout faceLayout;
    private IRecordAudioView recordAudioView;
    private IRecordAudioViewPresenterImpl recordAudioPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ((TextView) findViewById(R.id.tv_title_back)).setText(getWith());
        initMessageList(findViewById(R.id.msg_recycler));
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
        recordAudioView.recordImage().setOnTouchListener(recordAudioPresenter);
        findViewById(R.id.btn_delete_selected).setOnClickListener(v -> deleteSelected());
        findViewById(R.id.iv_tool_file).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE));
        applySecurityTheme();
        refreshMessages();
        EventBusHelper.register(this);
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

    /** Reloads the chat's saved messages, newest at the bottom. */
    void refreshMessages() {
        msgAdapter.setMessages(sessionHelper.queryMessages(0, PAGE, getWith()));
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
        message.setAttachment(attachment);
        MessageManager.getInstance().sendAttachmentMessage(message);
        refreshMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendFile(data.getData());
        }
    }

    /**
     * Copies the picked file into the account's folder and sends it as a file message (a picture
     * as an image message, with its thumbnail and size): upload first, then the message.
     */
    private void sendFile(Uri uri) {
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        String path = FileUtils.getUserRootPath() + "files/" + System.currentTimeMillis() + "_" + name;
        try {
            FileUtils.copyFile("file".equals(uri.getScheme()) ? new java.io.FileInputStream(uri.getPath())
                    : getContentResolver().openInputStream(uri), path);
        } catch (IOException | RuntimeException e) {
            getIBaseActivity().showToast(getString(R.string.media_file_does_not));
            return;
        }
        ChatMessage message = MessageManager.generateOneTextMessage(name, chatType, getWith(), "never_burn", null, null);
        Attachment attachment = new Attachment();
        attachment.setSrcUri(path);
        attachment.setFileName(name);
        attachment.setSize(new File(path).length());
        String thumb = name.matches("(?i).+\\.(jpe?g|png|gif|bmp|webp)") ? ActivityNavigator.generateAKImageThumb(path) : null;
        if (thumb != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(thumb, bounds);
            attachment.setThumbUri(thumb);
            attachment.setWidth(bounds.outWidth);
            attachment.setHeight(bounds.outHeight);
            message.setType("image");
        } else {
            message.setType("file");
        }
        message.setAttachment(attachment);
        MessageManager.getInstance().sendAttachmentMessage(message);
        refreshMessages();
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

    /** A toast posted while this chat is in front. */
    public void onEventMainThread(ToastEventFactory event) {
        getIBaseActivity().showToast(event.message);
    }

    /** A message of this chat arrived or changed. */
    public void onEventMainThread(ChatMessageEvent event) {
        if (event.getChatMessage() != null && TextUtils.equals(getWith(), event.getChatMessage().getWith())) {
            refreshMessages();
        }
    }
}
