/*
 * Runs a timed chat screen with one contact. onCreate sets the layout and then calls init, which
 * looks up views, wires the message list and input bar, and builds the timer labels. onCreate then
 * starts the UnstableChatManager check timer, registers a receiver for timer changes pushed from
 * the peer, and binds AKCoreService. The UnstableChatManager singleton holds the state that the
 * wheel dialog, the receiver and applyTimerSetting share: current and received timer strings, the
 * selected wheel index and the over flag. The service is used for config and destroy notices.
 * onDestroy unbinds the service, unregisters the receiver and restores audio.
 */
package app.im.ui.activity;

import ak.application.AKApplication;
import app.comm.CommonUtils;
import ak.event.ChatUserEvent;
import ak.event.DestroyChatEvent;
import ak.event.DismissDialogEvent;
import ak.event.FileSendPermissionEvent;
import app.im.AppBroadcaster;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.StyleRes;
import ak.im.module.ChatMessage;
import ak.im.module.User;
import ak.im.module.ChatItem;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.FriendRequestManager;
import ak.im.sdk.manager.UnstableChatManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.service.AKCoreService;
import app.im.ui.view.ChatListAdapter;
import app.im.ui.view.ChatUtilGridView;
import app.im.ui.view.FaceRelativeLayout;
import app.im.ui.view.WheelDialog;
import app.im.ui.view.PullDownList;
import ak.im.ui.wheelview.AbstractWheelAdapter;
import ak.im.ui.wheelview.WheelView;
import app.im.utils.DateUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import app.im.utils.FileSaver;
import app.im.utils.ScreenLocker;
import app.im.utils.SoundMeter;
import app.im.utils.Logger;
import app.im.utils.WakeLock;
import app.im.utils.StringUtils;
import app.im.utils.ActivityNavigator;
import app.im.AppConstants;
import ak.presenter.impl.IRecordAudioViewPresenterImpl;
import ak.core.UnstableChatService;
import ak.view.AKeyDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDiskIOException;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pjsip.pjsua2.app.VoIpManager;

/**
 * 非稳定通信界面
 */
public class NewUnStableChatActivity extends AChatActivity {
    private static final String TAG = "NewUnStableChatActivity";

    /**
     * Last timer length in seconds parsed by applyTimerSetting; it falls back to 15 when parsing
     * fails and is reset to 0 in onDestroy.
     */
    private int timerSeconds = 0;
    private ImageView onlineImage;
    private ScreenLocker screenLocker;
    /**
     * Wheel labels filled by init in a fixed order of eight entries; index 4 is the 15-seconds
     * label and index 7 the off label.
     */
    private ArrayList<String> lists;
    private String mSelectTime = null;
    private WheelView wheel;
    /**
     * Dismissed by the DismissDialogEvent handler only when the event target's id equals
     * dialogTimeId; both are then cleared together.
     */
    private AKeyDialog mDialog = null;
    private String dialogTimeId = null;

    /**
     * Input method service taken from the message input's context in init; a null check guards its
     * use in onStop and onDestroy.
     */
    private InputMethodManager mim;
    private TimeSettingReceiver timeSettingReceiver;
    private TextView messagePaopao;
    /**
     * Set to true by the wheel dialog when the peer's config time is not earlier than our own; the
     * dialog then skips applying the local setting once and clears the flag.
     */
    private boolean timesetflag = false;
    /**
     * Every remote call first checks that this is non-null and that serviceConnected is true, so
     * nothing is sent before binding completes or after it drops.
     */
    protected UnstableChatService netChatService = null;
    protected boolean serviceConnected = false;
    /**
     * Voice-call stream volume captured in init so resetReceiverVolume can put it back; it stays
     * -1 until init runs.
     */
    private int currentVolume = -1;
    protected ServiceConnection serviceConnection = new UnstableChatServiceConnection(this);

    /**
     * Wheel position of the chosen timer; 4 matches the 15-seconds default of mSelectTime.
     */
    private int selectIndex = 4;
    protected WakeLock wakeLock;

    /**
     * Every lookup here needs the layout set by onCreate first, so init must run only after
     * setContentView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        doNotRefreshTitle = true;
        wakeLock = new WakeLock(this);

        // The keyguard is unlocked whether the locker is new or reused; onStop locks it again.
        if (screenLocker == null) {
            // 获取键盘锁并解锁
            screenLocker = ScreenLocker.getKeyguardManager(this);
            screenLocker.unlock();
        } else {
            screenLocker.unlock();
        }

        // 获取音频管理器并记录当前通话音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read before any playback changes the voice-call stream, so the level the user had can be
        // restored on completion and in onDestroy.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        onlineImage = (ImageView) findViewById(IdRes2.aukey_online_img);
        // INVISIBLE keeps the icon's layout space when plain mode is unsupported; the click
        // listener below is still attached.
        if (!AppConfigManager.getInstance().isSupportPlainMode()) {
            onlineImage.setVisibility(View.INVISIBLE);
        }

        messagePaopao = (TextView) findViewById(IdRes2.message_paopao_txt4unstable);

        refreshOnlineImage(onlineImage);
        onlineImage.setOnClickListener(v -> {
            togglePlainMode();
        });

        timerSetImage = (ImageView) findViewById(IdRes2.timer_set);
        timerSetLayout = (RelativeLayout) findViewById(IdRes2.timer_set_layout);
        timerShowText = (TextView) findViewById(IdRes2.timer_show_text);
        timerSetText = (TextView) findViewById(IdRes2.timer_set_text);
        // Three label cases: no stored time shows the 15-seconds default, "0" shows off and hides
        // the small timer text, and any other value such as "30" shows "30" followed by the
        // settime flag suffix in both labels.
        if (UnstableChatManager.getIntance().getmCurrSetTime() == null) {
            String text = getString(StringRes.time_select_time_set_x, getString(StringRes.settime_unstablechat_15seconds));
            timerShowText.setText(text);
        } else if ("0".equals(UnstableChatManager.getIntance().getmCurrSetTime())) {
            String text = getString(StringRes.time_select_time_set_x, getString(StringRes.settime_unstablechat_off));
            timerShowText.setText(text);
            timerSetText.setVisibility(View.GONE);
        } else {
            final String s = getString(StringRes.settime_unstablechat_setflag);
            String text = getString(StringRes.time_select_time_set_x, UnstableChatManager.getIntance().getmCurrSetTime() + s);
            timerShowText.setText(text);
            timerSetText.setText(UnstableChatManager.getIntance().getmCurrSetTime() + s);
        }

        timerSetImage.setOnClickListener(v -> {
            showTimerDialog(v);
        });

        // Matches index 4 of lists, the same default selectIndex starts at.
        mSelectTime = getContext().getResources().getString(StringRes.settime_unstablechat_15seconds);
        // Order matters: the index chosen here is stored with setCurrent_select and restored when
        // the wheel opens, and TimeSettingReceiver finds the index by matching these exact label
        // strings.
        lists = new ArrayList<String>();
        lists.add(getString(StringRes.settime_unstablechat_1seconds));
        lists.add(getString(StringRes.settime_unstablechat_2seconds));
        lists.add(getString(StringRes.settime_unstablechat_5seconds));
        lists.add(getString(StringRes.settime_unstablechat_10seconds));
        lists.add(getString(StringRes.settime_unstablechat_15seconds));
        lists.add(getString(StringRes.settime_unstablechat_30seconds));
        lists.add(getString(StringRes.settime_unstablechat_60seconds));
        lists.add(getString(StringRes.settime_unstablechat_off));

        InitTextValues();

        // sound
        soundMeter = new SoundMeter();

        faceLayout = (FaceRelativeLayout) findViewById(IdRes2.chat_input_layout);
        faceLayout.setActivityContext(this);
        faceLayout.hideEmotionView();
        chatList = (PullDownList) findViewById(IdRes2.chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the chatItems reference; refreshChatMessageList clears and refills that
        // same list and then calls notifyDataSetChanged.
        chatAdapter = new ChatListAdapter(getIBaseActivity(), chatItems, "unstable", chatUser, chatList);
        chatList.setAdapter(chatAdapter);
        chatAdapter.setSentFailedClickListener(new UnstableSentFailedClickHandler(this, this));
        chatAdapter.setFileClickListener(new UnstableFileClickHandler(this, this));

        chatAdapter.setLeftAudioClickListener(new UnstableLeftAudioClickHandler(this, this));
        chatAdapter.setRightAudioClickListener(new UnstableRightAudioClickHandler(this, this));
        chatAdapter.setImageClickListener(new UnstableImageClickListener(this, this));
        chatAdapter.setVideoClickListener(new UnStableChatClickListener(this, this));

        chatAdapter.setRightBurnClickListener(new UnstableRightBurnClickHandler(this, this));
        chatAdapter.setLeftBurnClickListener(new UnstableLeftBurnClickHandler(this, this));

        initChatView();
        // Returning false leaves the touch unconsumed so the view's normal handling still runs.
        findViewById(IdRes2.voice_record_img).setOnTouchListener((v, event) -> false);
        findViewById(IdRes2.chat_voice_btn).setOnClickListener(new UnstableVoiceButtonClickHandler(this, this));

        findViewById(IdRes2.image_sml_btn).setOnClickListener(v -> {
            ActivityNavigator.startSelectImageActivity(getIBaseActivity(), null);
        });

        findViewById(IdRes2.photo_sml_btn).setOnClickListener(v -> {
            takePicture();
        });

        findViewById(IdRes2.video_sml_btn).setOnClickListener(v -> {
            ActivityNavigator.startVideoRecord(getIBaseActivity());
        });
        findViewById(IdRes2.iv_noshot).setVisibility(View.GONE);
        fileButton = findViewById(IdRes2.iv_tool_file);
        // Hidden here when the config forbids file sending; a later FileSendPermissionEvent can
        // show or hide it again.
        if (!AppConfigManager.getInstance().isSupportFileSend()) {
            fileButton.setVisibility(View.GONE);
        }
        fileButton.setOnClickListener(v -> {
            // Only the part of getWith before the first "@" is passed, so "user1@host" becomes
            // "user1".
            ActivityNavigator.handleFileSendAction(getIBaseActivity(), getWith().split("@")[0]);
        });

        messageInput = (EditText) findViewById(IdRes2.chat_content);

        String str = messageInput.getText().toString();
        // Kept in a field because the touch handler below, onStop and onDestroy all use it to show
        // or hide the keyboard.
        mim = (InputMethodManager) messageInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        messageInput.setSelection(str.length(), str.length());
        messageInput.setText(str);

        // On finger-up the keyboard is shown and the face, add-more and voice panels are closed,
        // so only the keyboard stays open; returning false lets the EditText still place the
        // caret.
        messageInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Logger.d(TAG, "touch message input edit text");
                mim.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                onInputTouched();
                faceLayout.hideFaceView();

                faceLayout.hideAddMoreView();
                faceLayout.hideVoiceView();
            }
            return false;
        });

        mSendBtn = (Button) findViewById(IdRes2.chat_normal_sendbtn);
        mSendBtn.setOnClickListener(v -> {
            // When the checked text is empty nothing is sent and the input is left as it is.
            String content = ActivityNavigator.checkTextBeforeSend(messageInput.getText().toString());
            if (TextUtils.isEmpty(content)) {
                return;
            }

            try {
                // Sends the text in pieces of at most 1000 characters; each pass sends one piece
                // and keeps the rest in content until the rest fits.
                boolean next = true;
                while (next) {
                    // 消息过长，分条发送
                    if (content.length() <= 1000) {
                        // 发送消息
                        sendTextMessage(content, messageMode);
                        next = false;
                    } else {
                        // 截取一段消息
                        String subView = content.substring(996, 1000);
                        int flag = StringUtils.string2Asii(subView);
                        // With a value of 4 the cut is normally at 1000; for example 2500 plain
                        // characters go out as 1000, 1000 and 500.
                        if (flag == 4) {
                            subView = content.substring(999, 1000);
                            String m_code = StringUtils.string2Unicode(subView);
                            // d83d and d83c are UTF-16 high surrogates used by most emoji; cutting
                            // at 999 keeps the surrogate pair together at the start of the next
                            // piece instead of splitting it.
                            if ("d83d".equals(m_code) || "d83c".equals(m_code)) {// emoji表情
                                String msg = content.substring(0, 999);
                                sendTextMessage(msg, messageMode);
                                content = content.substring(999);
                            } else {
                                String msg = content.substring(0, 1000);
                                sendTextMessage(msg, messageMode);
                                content = content.substring(1000);
                            }
                        } else {
                            String msg = content.substring(0, flag + 996);
                            sendTextMessage(msg, messageMode);
                            content = content.substring(flag + 996);
                        }
                    }
                }
                // Cleared only after every piece has been sent.
                messageInput.setText("");
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
                showToast(getString(StringRes.db_exception_msg_cant_display));
            } catch (Exception e) {
                showToast(getResources().getString(StringRes.send_message_failure));
                e.printStackTrace();
                // Puts back only the part not yet sent, so pieces that already went out are not
                // repeated on the next tap.
                messageInput.setText(content);
            }

        });

        ChatUtilGridView chatUtilGridView = (ChatUtilGridView) findViewById(IdRes2.ll_add_operation);
        chatUtilGridView.prepare(getIBaseActivity(), chatUser.getName(), chatType,
                AppConfigManager.getInstance().isSupportFileSend());
        chatUtilGridView.setChatAllowRedPacket(false);

        // Keys and values are the same constants; the map only tells addSomeOP to add both the
        // base and the extra operation groups.
        SparseIntArray items = new SparseIntArray();
        items.put(ChatUtilGridView.BASE_OPERATION, ChatUtilGridView.BASE_OPERATION);
        items.put(ChatUtilGridView.EXTRA_OPERATION, ChatUtilGridView.EXTRA_OPERATION);

        chatUtilGridView.addSomeOP(items);

        // Touches on the record image are not consumed here either.
        getRecordAudioView().recordImage().setOnTouchListener(
                (v, event) -> false
        );

        findViewById(IdRes2.chat_close).setOnClickListener(v -> {
            confirmExit();
        });

        // presenter
        recordAudioPresenter = new IRecordAudioViewPresenterImpl(this);
    }

    /**
     * Reads the music stream level and writes the same level back with flags 0, so no volume UI
     * appears; returns early when init has not set audioManager.
     */
    private void restoreMediaVolume() {
        if (audioManager == null) {
            Logger.w(TAG, "audio manager is null");
            return;
        }

        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaVolume, 0);
    }

    /**
     * Marks the session over and deletes every stored message before leaving. finish only
     * schedules destruction, so the service is still bound when the destroy notice below is sent
     * with our JID, the peer JID and the active chat id.
     */
    private void endUnstableChat() {
        UnstableChatManager.getIntance().setIsOver(true);
        UnstableChatManager.getIntance().deleteAllUnstableMessage();

        finish();

        //notify unstable chat destroy
        if (netChatService != null && serviceConnected) {
            try {
                netChatService.unstablechat_destroy(UserManager.getInstance().getUserMe().getJID(), chatUser.getJID(),
                        UnstableChatManager.getIntance().getmActiveUnstableChatID());
            } catch (RemoteException e) {
                // A failed remote call is only logged; the local session has already ended.
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts audio back to normal mode, clears the playing flags and the highlighted audio message
     * id; any exception is logged so stopping playback never throws to the caller.
     */
    private void resetAudioState() {
        try {
            audioMode = AudioManager.MODE_NORMAL;
            audioManager.setMode(audioMode);
            restoreMediaVolume();
            isPlayingAudio = false;
            isAudioStarted = false;
            ActivityNavigator.muteAudioFocus(context, isPlayingAudio);
            chatAdapter.setmClickAudioMessageId(CommonUtils.getEmptyString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifications are cleared only when no unread messages remain. The combined message-and-call
     * notification is cleared only when no VoIP call is active, while the plain message
     * notification is cleared in either case.
     */
    private void clearUnstableNotifications() {
        if (UnstableChatManager.getIntance().getUnStableMsgCountByWithAndReadStatus("unread") == 0) {
            Logger.i(TAG, "no more unread message at all, clean notification");
            try {
                if (VoIpManager.getInstance().getmCurrentCall() == null) {
                    FriendRequestManager.getInstance().clearUnstableAndUCallMessageNotify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if the call check above threw, since that exception is caught and logged.
            FriendRequestManager.getInstance().clearUnstableMessageNotify();
        }
    }

    /**
     * Restores the voice-call volume captured in init; this runs from onDestroy and when audio
     * playback completes.
     */
    private void resetReceiverVolume() {
        if (audioManager == null) {
            Logger.w(TAG, "audio manager is null");
            return;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, 0);
        Logger.d(TAG, "resetReceiverVolume  mCurrentVolume: " + currentVolume);
    }

    /**
     * The confirm action dismisses the dialog and ends the chat, which deletes its messages;
     * cancel only dismisses.
     */
    private void confirmExit() {
        getIBaseActivity().showAlertDialog(
                getString(StringRes.des_unstablechat_confim),
                v -> {
                    getIBaseActivity().dismissAlertDialog();
                    endUnstableChat();
                },
                v -> {
                    getIBaseActivity().dismissAlertDialog();
                }
        );
    }

    @Override
    public void dismissPGDialog() {
        getIBaseActivity().dismissPGDialog();
    }

    @Override
    public Context getContext() {
        return getIBaseActivity().getContext();
    }

    /**
     * Read by the ChatUserEvent handler to fill the unread badge.
     */
    public int getUnreadCount() {
        return UnstableChatManager.getIntance().getUnreadCount();
    }

    /**
     * Always hides the destroy button and shows the timer bar; colours depend on
     * AKeyManager.isSecurity, and the online icon is refreshed each time.
     */
    @Override
    protected void refreshHeaderStyle() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(IdRes2.newunstable_main_head);
        ImageView divide = (ImageView) findViewById(IdRes2.head_body_divide);
        findViewById(IdRes2.destroy_btn).setVisibility(View.GONE);
        findViewById(IdRes2.timer_set_layout).setVisibility(View.VISIBLE);
        if (AKeyManager.isSecurity()) {
            headLayout.setBackgroundColor(this.getResources().getColor(ColorRes.sec_title_unpress));
            divide.setBackgroundResource(ColorRes.grayblack);
        } else {
            headLayout.setBackgroundColor(getResources().getColor(ColorRes.white));
            divide.setBackgroundResource(ColorRes.linegray);
        }

        refreshOnlineImage(onlineImage);
    }

    /**
     * 刷新消息列表，下拉刷新时候需要刷新列表
     */
    protected void refreshChatMessageList() {
        // Called through refreshMessagesAndNotify on every refreshChatView, including the history
        // pull-down.
        Logger.i(TAG, "refreshChatMessageList start on " + DateUtils.getCurDateStr());

        List<ChatMessage> backupmsgList = loadChatMessages();
        // When loading returns null the current list and adapter are left untouched.
        if (backupmsgList == null) {
            return;
        }

        if (chatItems != null) {
            chatItems.clear();
        } else {
            chatItems = new ArrayList<>();
        }

        // The outer index advances only inside the inner loop. Each pass adds one message as a day
        // anchor and then following messages until one falls on another day; that message becomes
        // the next anchor rather than being skipped. Days 1, 1, 2 give adds at 0 and 1, a break at
        // 2, then 2 as the new anchor, so every message is added once in order.
        for (int i = 0; i < backupmsgList.size(); ) {
            ChatMessage msg = backupmsgList.get(i);

            Long timestamp = Long.parseLong(msg.getTimestamp());
            ChatItem atomItem = toChatItem(msg);
            chatItems.add(atomItem);

            for (i += 1; i < backupmsgList.size(); i++) {
                ChatMessage cmsg = backupmsgList.get(i);
                Long ctimestamp = Long.parseLong(cmsg.getTimestamp());
                if (DateUtils.isTheSameDay(timestamp, ctimestamp)) {
                    ChatItem catomItem = toChatItem(cmsg);
                    chatItems.add(catomItem);
                } else {
                    break;
                }
            }
        }

        // One full notify after the rebuild, because items were cleared and refilled in place.
        chatAdapter.notifyDataSetChanged();
        Logger.i(TAG, "adapter size:" + chatAdapter.getItemCount() + ",chat itmes hash code:" + chatItems.hashCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 如果为OK状态，即带有返回数据，根据请求码进行相应的操作
        if (resultCode == RESULT_OK) {
            faceLayout.hideFaceView();
            faceLayout.hideVoiceView();
            faceLayout.hideAddMoreView();
            switch (requestCode) {

                //pic from grally
                case 17:
                    List<String> image = data
                            .getStringArrayListExtra("imageUrl");
                    for (String selectedImg : image) {
                        // Each encoded colon "%3A" is turned into "/" before parsing, and the
                        // shared static URI is cleared after each image that passes the check.
                        AChatActivity.selectedImageUri = Uri.parse(selectedImg.replaceAll("%3A",
                                "/"));
                        Logger.i(TAG, "send image from local: " + AChatActivity.selectedImageUri.toString());
                        if (isValidImage(AChatActivity.selectedImageUri)) {// 判断图片的合法性
                            // 发送图片
                            try {
                                sendImage(AChatActivity.selectedImageUri);
                            } catch (Exception e) {
                                Logger.i(TAG, "send image encounter exception");
                                e.printStackTrace();
                            }
                            AChatActivity.selectedImageUri = null;
                        }
                    }
                    break;

                //pic from camera
                case 12:
                    if (!getIBaseActivity().checkMediaFile(captureFile)) {
                        ActivityNavigator.startImageChooseActivity(captureFile, getIBaseActivity());
                    }
                    break;
                // File pick: the send-file config is checked again at result time, so a permission
                // turned off while the picker was open still blocks the send.
                case 13:
                    if (data != null) {
                        if (!AppConfigManager.getInstance().isSupportFileSend()) {
                            Logger.w(TAG, "forbidden send file");
                            getIBaseActivity().showToast(StringRes.forbidden_send_file);
                            return;
                        }

                        Uri uri = data.getData();
                        Logger.i(TAG, "send file from local: " + data.toString());

                        // The picked URI is resolved to a path so its existence can be checked and
                        // FileSaver.isImage can choose whether sendFile marks it as an image.
                        String path = FileUtils.getPath(AppBroadcaster.get(), uri);
                        Logger.i(TAG, "send file from local: " + path);

                        File selectedFile = new File(path);
                        if (!selectedFile.exists()) {
                            getIBaseActivity().showToast(StringRes.media_file_does_not);
                            return;
                        }

                        try {
                            if (canSendFile(path)) {
                                if (FileSaver.isImage(path)) {
                                    sendFile(uri, true);
                                } else {
                                    sendFile(uri, false);
                                }
                            } else {
                                Logger.i(TAG, "send  file failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Video record result: the video and thumbnail paths come from intent extras; send
                // errors are only logged.
                case 14: {
                    String localVideoPath = data.getStringExtra("video_path_key");
                    String localThumbPath = data.getStringExtra("video_thumb_key");
                    Logger.d(TAG, "capture micro video from local: " + localVideoPath + ", thumb: " + localThumbPath);
                    try {
                        sendVideoMessage(localVideoPath, localThumbPath, messageMode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        } else {
            // Leaving the camera or file picker without a result resets the flag takePicture set
            // before launching.
            if (requestCode == 12
                    || requestCode == 13) {// 点击因拍照进入界面，不做其他操作，直接返回的情况
                AKApplication.isSelectingMedia = false;
            }
        }
    }

    /**
     * Order: the super call, then the window flag, then the layout, then init, which needs the
     * layout; the receiver and service binding come last, and onDestroy undoes them.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isDebug = AKApplication.isAppDebug();
        if (!isDebug) {
            // FLAG_SECURE blocks screenshots and display on non-secure screens; it is skipped only
            // in debug builds.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_unstable);
        init();

        timerSetImage.setVisibility(View.VISIBLE);
        // Starts the manager's check timer with this screen's media player.
        UnstableChatManager.getIntance().startmCheckTime(mediaPlayer);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.newsTableChatTimerSetAction);
        // 时间设置
        timeSettingReceiver = new TimeSettingReceiver();
        registerReceiver(timeSettingReceiver, filter);

        Intent service = new Intent();
        service.setClass(NewUnStableChatActivity.this.context, AKCoreService.class);
        service.setPackage(getPackageName());
        // Explicit class and package binding with BIND_AUTO_CREATE, so the service is created if
        // needed; the connection object fills netChatService.
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        timerSeconds = 0;
        // Must pair with bindService in onCreate and happen before super.onDestroy.
        unbindService(serviceConnection);
        recordAudioPresenter.destroy();

        unregisterReceiver(timeSettingReceiver);
        // 配置音频管理器的还原
        audioMode = AudioManager.MODE_NORMAL;
        audioManager.setMode(audioMode);

        if (mim != null) {
            Logger.d(TAG, "hide soft input in mim is not null");
            mim.hideSoftInputFromWindow(messageInput.getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);// 隐藏软键盘
        }

        // 当清除点消息时，需要消除此会话对应的通知信息
        FriendRequestManager.getInstance().clearSecuritySessionNotify();
        Logger.i(TAG, "new unstable chat activity is destroy");

        // Restores the voice-call volume saved in init before the wake lock is released.
        resetReceiverVolume();
        wakeLock.destroy();
        super.onDestroy();
    }

    public void onEventMainThread(DismissDialogEvent event) {
        // Only the dialog whose id matches the event target is closed; the chat view is refreshed
        // for every such event.
        if (mDialog != null && event.target.getId().equals(dialogTimeId)) {
            mDialog.dismiss();
            mDialog = null;
            dialogTimeId = null;
        }

        refreshChatView(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only when the face, add-more and voice panels are all hidden; it then
        // asks to confirm leaving, and returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !faceLayout.isFaceViewVisible()
                && !faceLayout.isAddMoreViewVisible()
                && !faceLayout.isVoiceViewVisible()) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pausing stops playback and recording, switches audio back to normal mode, stops the
        // proximity sensor and clears the app-wide current chat user set in onResume.
        super.onPause();
        recordAudioPresenter.handleActivityOnPause();
        audioMode = AudioManager.MODE_NORMAL;
        audioManager.setMode(audioMode); // 恢复模式

        sensorManager.unregisterListener(this); // 取消监听屏幕感应器
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (isPlayingAudio) {
            isPlayingAudio = false;
        }
        recordAudioPresenter.stopRecord(false, false);
        AKApplication.setsCurrentChatUser(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen closes when there is no chat user or the user is no longer in the contact
        // list; return skips the rest of setup.
        if (chatUser == null || !UserManager.getInstance().contactersContainsKey(chatUser.getJID())) {
            Logger.w(TAG, "user is null or not friend:" + chatUser);
            finish();
            return;
        }

        // Posts the ChatUserEvent that this activity also handles, so the unread badge is
        // refreshed on each resume.
        sendChatUserEvent();
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        AKApplication.setsCurrentChatUser(chatUser.getJID());
        // A pending history load is done once with refreshChatView(true) and then the flag is
        // cleared; later resumes do a plain refresh.
        if (pendingHistoryLoad) {
            refreshChatView(true);
            pendingHistoryLoad = false;
        } else {
            refreshChatView(false);// 更新聊天消息
        }

        recordAudioPresenter.handleActivityOnResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 当开启点消息时，需要消除此会话对应的通知信息
        FriendRequestManager.getInstance().clearSecuritySessionNotify();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the scroll position when the screen is no longer visible.
        savedListPosition = chatList.getFirstVisiblePosition();
        if (mim != null) {
            Logger.d(TAG, "hide soft input in mimm is not null");
            mim.hideSoftInputFromWindow(messageInput.getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);// 隐藏软键盘
        }

        // Locks the keyguard again after init unlocked it.
        if (screenLocker != null) {
            // 重新锁定键盘锁
            screenLocker.lock();
        }

        FriendRequestManager.getInstance().dispatchSecuritySessionCallNotify(getWith());
    }

    @Override
    public void showPGDialog(String title, String message) {
        getIBaseActivity().showPGDialog(title, message);
    }

    @Override
    public void showToast(String str) {
        getIBaseActivity().showToast(str);
    }

    /**
     * Stops any playing clip, drops the screen-off timer and then resets audio state, in that
     * order.
     */
    @Override
    protected void stopPlayAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }

        wakeLock.clearScreenOffListener();
        resetAudioState();
    }

    /**
     * Asks for the camera permission first; when it is denied, handleCameraDenied is called and no
     * intent is sent.
     */
    @SuppressLint("CheckResult")
    public void takePicture() {
        getIBaseActivity().getRxPermissions()
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        // 直接调用系统的照相机
                        AKApplication.isSelectingMedia = true;
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture file sits in the per-contact image folder from getWith;
                        // missing parent folders are created before the camera writes to it.
                        String captureFileName = FileUtils.genCaptureImageName();
                        captureFile = new File(
                                FileUtils.getImagePathByWith(getWith())
                                        + captureFileName);
                        File parentFile = captureFile.getParentFile();
                        if (!parentFile.exists()) {
                            Logger.d(TAG, "=====create dir=====");
                            parentFile.mkdirs();
                        }

                        Logger.d(TAG, "start capture image from camera: " + captureFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                ActivityNavigator.getUriByFileProvider(NewUnStableChatActivity.this, captureFile));
                        // Request code 12 is matched by the camera case in onActivityResult.
                        startActivityForResult(intent, 12);
                    } else {
                        ActivityNavigator.handleCameraDenied(getIBaseActivity());
                    }
                });
    }

    /**
     * "0" turns the timer off by marking the session over and returns before any timer starts.
     * Otherwise one trailing "s", "S" or seconds character is removed and the rest is trimmed and
     * parsed: "10 s" gives 10, and text that cannot be parsed gives 15. The value is then stored
     * and the check timer restarted.
     */
    @SuppressLint({"SimpleDateFormat", "HandlerLeak"})
    private void applyTimerSetting(String StringTime) {
        // Cleared first so that any value other than "0" leaves the session running.
        UnstableChatManager.getIntance().setIsOver(false);

        Logger.i(TAG, "receive StringTime :" + StringTime);

        if ("0".equals(StringTime)) {
            UnstableChatManager.getIntance().setIsOver(true);
            return;
        }

        if (StringTime.endsWith("s") || StringTime.endsWith("S") || StringTime.endsWith("秒")) {
            StringTime = StringTime.substring(0, StringTime.length() - 1);
        }
        try {
            StringTime = StringTime.trim();
            timerSeconds = Integer.parseInt(StringTime);
        } catch (NumberFormatException e) {
            timerSeconds = 15;
        }

        Logger.i(TAG, "recv StringTime :" + timerSeconds);
        UnstableChatManager.getIntance().setTimer_set(timerSeconds);
        UnstableChatManager.getIntance().startmCheckTime(mediaPlayer);
    }

    /**
     * Runs for the timer-set action registered in onCreate; it syncs the wheel and labels to the
     * time the peer sent and then applies it.
     */
    class TimeSettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                intent.getAction();
                // Marks the session over before the new value is read; applyTimerSetting clears
                // the flag again for any value other than "0".
                UnstableChatManager.getIntance().setIsOver(true);
                String needset = UnstableChatManager.getIntance().getmRecvSetTime();

                if ("0".equals(UnstableChatManager.getIntance().getmRecvSetTime())) {
                    needset = getContext().getString(StringRes.settime_unstablechat_off);
                } else {
                    // A received "30s" becomes "30" with spaces removed; it then matches a label
                    // equal to "30" or to "30 s".
                    if (needset.endsWith("s") || needset.endsWith("秒")) {
                        needset = needset.substring(0, needset.length() - 1);
                    }
                    needset = needset.replaceAll(" ", "");
                }

                // The first matching label sets the wheel index both here and in the manager, so
                // the dialog opens on it later; when no label matches, the labels stay as they
                // are.
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).equals(needset) || lists.get(i).equals(needset + " s")) {
                        selectIndex = i;
                        UnstableChatManager.getIntance().setCurrent_select(i);

                        if (UnstableChatManager.getIntance().getmRecvSetTime().equals("0")) {
                            getIBaseActivity().showToast(StringRes.settime_unstablechat_off_t);
                            timerShowText.setText(getString(StringRes.time_select_time_set_x, getString(StringRes.settime_unstablechat_off)));
                            timerSetText.setVisibility(View.GONE);
                        } else {
                            String item = lists.get(selectIndex);
                            timerShowText.setText(getString(StringRes.time_select_time_set_x, item));
                            timerSetText.setText(needset + "s");
                            timerSetText.setVisibility(View.VISIBLE);
                            getIBaseActivity().showToast(getString(StringRes.settime_unstablechat) + lists.get(selectIndex));
                        }

                        break;
                    }
                }

                // Applied whether or not a label matched.
                applyTimerSetting(UnstableChatManager.getIntance().getmRecvSetTime());
            }
        }
    }

    // ---------------序列轮选工具类--------------
    private class SecondsWheelAdapter extends AbstractWheelAdapter {
        // 时间集合
        ArrayList<String> items;

        /**
         * Each row uses the secondsitem layout, and its text view is the one whose text comes from
         * getItemText.
         */
        protected SecondsWheelAdapter(Context context, ArrayList<String> items) {
            super(context, LayoutRes.secondsitem, 0);
            this.items = items;

            setItemTextResource(IdRes2.seconds_item);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Rows read straight from the list passed in, which is the activity's lists, so the
            // wheel shows the same eight labels in the same order.
            return items.get(index);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }

    // ---------------------时间选择Dialog的显示-----------------------
    private void showTimerDialog(View v) {
        WheelDialog wd = new WheelDialog(getContext(), StyleRes.bolaa_dialog);
        wheel = wd.getWheelView();
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new SecondsWheelAdapter(this.getContext(), lists));
        wheel.setCurrentItem(UnstableChatManager.getIntance().getCurrent_select());
        wheel.setCyclic(true);
        wheel.setWheelBackground(DrawableRes.wheel_bg);
        wheel.setWheelForeground(DrawableRes.wheel_val_holo);

        wd.setOnNegativeListener(v1 -> {
            wd.dismiss();
        });

        wd.setOnPositiveListener(bt -> {
            // The chosen index is stored in the manager so the next opening and the receiver's
            // matching agree on it.
            selectIndex = wheel.getCurrentItem();
            UnstableChatManager.getIntance().setCurrent_select(selectIndex);
            mSelectTime = lists.get(selectIndex);
            final String s = getString(StringRes.settime_unstablechat_off);
            String text;
            String sendTime;
            // Choosing the off label sends "0"; any other label sends its first space-separated
            // word, so "30 s" sends "30".
            if (mSelectTime.equals(s)) {// 选择了关闭
                text = getString(StringRes.time_select_time_set_x, s);
                timerSetText.setVisibility(View.GONE);
                sendTime = "0";
            } else {
                mSelectTime = mSelectTime.split(" ")[0];
                sendTime = mSelectTime;
                text = getString(StringRes.time_select_time_set_x, sendTime);
                timerSetText.setText(sendTime + "s");
                timerSetText.setVisibility(View.VISIBLE);
            }

            // The value to send is stored in the manager before the config notice goes to the
            // service.
            UnstableChatManager.getIntance().setmSendSetTime(sendTime);
            if (netChatService != null && serviceConnected) {
                try {
                    netChatService.unstablechat_config(UserManager.getInstance().getUserMe().getJID(), chatUser.getJID(),
                            UnstableChatManager.getIntance().getmActiveUnstableChatID());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // When both config times are known, their difference decides whose setting wins.
            // Receive 10:00:00 000 and send 10:00:05 000 give 5000, which is above zero, so our
            // setting is applied; zero or less means the peer's setting stands.
            if (UnstableChatManager.getIntance().getmRecvConfigTime() != null
                    && UnstableChatManager.getIntance().getmSendConfigTime() != null) {
                // The pattern must match how the manager formats both stored times, or parse
                // throws and the flag stays as it was.
                SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS ZZZ");
                try {
                    Date d1 = fmat.parse(UnstableChatManager.getIntance().getmRecvConfigTime());
                    Date d2 = fmat.parse(UnstableChatManager.getIntance().getmSendConfigTime());
                    long result = d2.getTime() - d1.getTime();
                    if (result > 0) {
                        Logger.i(TAG, "对方：" + UnstableChatManager.getIntance().getmRecvConfigTime()
                                + " 己方：" + UnstableChatManager.getIntance().getmSendConfigTime() + " 已己方为准");
                        timesetflag = false;
                    } else if (result <= 0) {
                        Logger.i(TAG, "对方：" + UnstableChatManager.getIntance().getmRecvConfigTime()
                                + " 己方：" + UnstableChatManager.getIntance().getmSendConfigTime()
                                + " 已对方为准");
                        timesetflag = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Off shows the plain label; any other value adds the settime flag suffix.
            if (sendTime.equals("0")) {
                timerShowText.setText(text);
            } else {
                timerShowText.setText(text + " " + getString(StringRes.settime_unstablechat_setflag));
            }
            // The local timer is applied only when our setting wins; otherwise the flag is cleared
            // for the next choice.
            if (!timesetflag) {
                applyTimerSetting(sendTime);
            } else {
                timesetflag = false;
            }
            wd.dismiss();
        });

        // A tap on the wheel sets the current item to the value the listener gets as oldValue.
        wheel.addClickingListener((wheel1, oldValue) -> {
            wheel.setCurrentItem(oldValue);
        });

        Window w1 = wd.getWindow();
        WindowManager.LayoutParams lp1 = w1.getAttributes();
        w1.setGravity(Gravity.CENTER);
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        // The dialog takes 60% of screen height and 75% of width: on 1920 by 1080 that is 1152
        // high and 810 wide.
        lp1.height = (int) (d.getHeight() * 0.6);
        lp1.width = (int) (d.getWidth() * 0.75);
        w1.setAttributes(lp1);

        wd.show();
    }

    @Override
    protected void refreshMessagesAndNotify() {
        // The list is rebuilt before notifications are checked, so the unread count reflects the
        // messages just loaded.
        refreshChatMessageList();
        clearUnstableNotifications();
    }

    @Override
    public void showPGDialog(String title, String message, boolean isCanceled) {
        getIBaseActivity().showPGDialog(title, message, isCanceled);
    }

    @Override
    public void showToast(int resid) {
        getIBaseActivity().showToast(resid);
    }

    @Override
    protected void refreshChatView(boolean needLoadHistory) {
        // After the base refresh this screen rebuilds its list, restyles the header and then calls
        // the completion hook, in that order.
        super.refreshChatView(needLoadHistory);

        refreshMessagesAndNotify();
        refreshHeaderStyle();
        onRefreshComplete();
    }

    /**
     * Only events for this chat's JID touch the badge: a positive unread count shows it with the
     * number, and zero hides it.
     */
    public void onEventMainThread(ChatUserEvent event) {
        User user = chatUser;
        if (user != null) {
            String jid = user.getJID();
            if (!StringUtils.isEmptyString(jid) && jid.equals(event.jid)) {
                int count = getUnreadCount();
                if (count > 0) {
                    messagePaopao.setVisibility(View.VISIBLE);
                    messagePaopao.setText(getString(StringRes.number, count));
                } else {
                    messagePaopao.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void sendChatUserEvent() {
        User user = chatUser;
        if (user != null) {
            // Posts the event for this chat's own JID; the handler above receives it.
            EventBusHelper.sendEvent(new ChatUserEvent(user.getJID()));
        }
    }

    /**
     * Empty hook, called last by refreshChatView.
     */
    protected void onRefreshComplete() {
    }

    /**
     * A destroy event ends the chat exactly like a confirmed exit: messages are deleted, the
     * screen closes and the service is told.
     */
    public void onEventMainThread(DestroyChatEvent event) {
        endUnstableChat();
    }

    public void onEventMainThread(FileSendPermissionEvent event) {
        // Checks for null because the button is assigned only in init.
        if (fileButton != null) {
            if (event.getAllow()) {
                fileButton.setVisibility(View.VISIBLE);
            } else {
                fileButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops any clip already playing and sets a screen-off timer for the new clip's length, so 12
     * seconds becomes 12000 ms. The reset, set source, set mode, prepare and start order is kept,
     * with the audio mode set before prepare. On completion the volume, audio state and timer are
     * restored.
     */
    private void playAudioMessage(String audioPath, ChatMessage msg) {
        Logger.d(TAG, "play audio file: " + audioPath);
        try {
            isPlayingAudio = true;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                wakeLock.clearScreenOffListener();
            }

            // 播放后屏幕灭掉 单位时间秒->毫秒
            wakeLock.setScreenOffListener(msg.getAttachment().getAudioLength() * 1000);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            audioManager.setMode(audioMode); // 在prepare之前设置音频模式
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mp -> {
                resetReceiverVolume();
                resetAudioState();// 恢复音频状态
                wakeLock.clearScreenOffListener();
            });

            // Marks which message is playing so the adapter can show it; resetAudioState clears
            // the id again.
            chatAdapter.setmClickAudioMessageId(msg.getUniqueId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in init and shown or hidden by the config check there and by
     * FileSendPermissionEvent.
     */
    View fileButton;
}
