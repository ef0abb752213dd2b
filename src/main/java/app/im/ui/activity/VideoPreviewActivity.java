package app.im.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.StringRes;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.worker.CountdownListener;

/**
 * Plays a chat message's video (the message is handed over through MessageManager's temporary
 * store, its unique id in extra "message.im.key"): progress and time while playing, the end view
 * when done, saving to the user's folder and reporting the message; a received burn-after-read
 * video is destroyed when its countdown (the video's length in seconds) runs out.
 */
public class VideoPreviewActivity extends BaseActivity {

    private static final String TAG = "VideoPreviewActivity";
    /** How often the playing position is shown, in ms. */
    private static final int PROGRESS_PERIOD = 100;

    /** The message shown; {@link #message} is the same message. */
    ChatMessage chatMessage;
    ChatMessage message;
    TextView countdownText;
    ProgressBar progressBar;
    TextView timeText;
    View endView;
    /** The video's length in ms. */
    int duration;
    boolean playCompleted;
    boolean isOnPaused;

    private MediaPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoProgressHandler progressHandler;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && !playCompleted) {
                progressHandler.sendEmptyMessage(player.getCurrentPosition());
                mainHandler.postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };
    private Runnable countdownTick;
    /** Closes the preview when the screen goes off, the message is destroyed or the burn chat ends. */
    private VideoPreviewReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        chatMessage = MessageManager.getOneMsgFromTmp(getIntent().getStringExtra("message.im.key"));
        message = chatMessage;
        if (chatMessage == null || chatMessage.getAttachment() == null) {
            Logger.w(TAG, "no video message to show");
            finish();
            return;
        }
        countdownText = findViewById(R.id.tv_countdown);
        progressBar = findViewById(R.id.video_progress);
        timeText = findViewById(R.id.tv_video_time);
        endView = findViewById(R.id.video_end_view);
        progressHandler = new VideoProgressHandler(this);
        findViewById(R.id.btn_video_save).setOnClickListener(new VideoSaveClickListener(this));
        findViewById(R.id.btn_video_report).setOnClickListener(new VideoReportClickListener(this));
        findViewById(R.id.btn_video_close).setOnClickListener(v -> finish());
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_OFF);
        filter.addAction(app.im.AppConstants.ACTION_DESTROY_MESSAGE);
        filter.addAction(app.im.AppConstants.ACTION_UNSTABLE_CALL_STATUS);
        closeReceiver = new VideoPreviewReceiver(this);
        registerReceiver(closeReceiver, filter);
        if (isReceivedBurnMessage()) {
            // a burnt video can be neither saved nor replayed
            findViewById(R.id.btn_video_save).setVisibility(View.GONE);
        }
        play(chatMessage.getAttachment().getSrcUri());
    }

    private boolean isReceivedBurnMessage() {
        return "burn_after_read".equals(chatMessage.getDestroy()) && "recv_message".equals(chatMessage.getDir());
    }

    private void play(String path) {
        if (!FileUtils.checkPathValid(path)) {
            getIBaseActivity().showToast(getString(StringRes.video_undownload));
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            Logger.w(TAG, "cannot play " + path + ": " + e);
            player.release();
            player = null;
            getIBaseActivity().showToast(getString(StringRes.video_cannot_play));
            return;
        }
        duration = player.getDuration();
        progressBar.setMax(duration);
        ((SurfaceView) findViewById(R.id.video_surface)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        player.setOnCompletionListener(mp -> progressHandler.sendEmptyMessage(duration));
        player.start();
        mainHandler.post(progressTick);
        if (isReceivedBurnMessage()) {
            startCountdown((duration + 999) / 1000, new VideoCountdownListener(this));
        }
    }

    /** Counts seconds down on the main thread: a tick each second, then the end. */
    private void startCountdown(int seconds, CountdownListener listener) {
        countdownTick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left <= 0) {
                    countdownTick = null;
                    listener.onEnd();
                    return;
                }
                listener.onTick(left--);
                mainHandler.postDelayed(this, 1000);
            }
        };
        mainHandler.post(countdownTick);
    }

    /** The burn countdown ran out: the video file goes, the message is marked destroyed, the screen closes. */
    void destroyVideo() {
        releasePlayer();
        FileUtils.deleteFile(chatMessage.getAttachment().getSrcUri());
        MessageManager.markInDestroy(chatMessage.getUniqueId());
        MessageManager.getInstance().deleteChatMessageAttachment(chatMessage);
        finish();
    }

    private void releasePlayer() {
        mainHandler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        releasePlayer();
        if (countdownTick != null) {
            mainHandler.removeCallbacks(countdownTick);
            countdownTick = null;
        }
        super.onDestroy();
    }
}
