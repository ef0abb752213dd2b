package app.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ak.event.DownloadEvents;
import ak.im.module.ChatMessage;
import ak.im.module.FileTransferInfo;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.ui.view.FileTransmissionAdapter;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FileUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The files of one chat (extra "with"), newest first: a file already on this device opens on a tap;
 * one that is not (its download failed or has not run) is downloaded from the server's file store
 * on a tap, its row following the progress (DownloadEvents under the message's id).
 */
public class FileTransmissionActivity extends SwipeBackActivity {

    /** Extra: the chat (peer or group jid) whose files are listed. */
    public static final String KEY_WITH = "with";

    FileTransmissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transmission);
        TextView back = findViewById(R.id.tv_title_back);
        back.setText(R.string.chat_files);
        back.setOnClickListener(v -> finish());
        List<FileTransferInfo> items = new ArrayList<>();
        for (ChatMessage m : MessageManager.getInstance().queryMessagesWith(getIntent().getStringExtra(KEY_WITH), 0, Integer.MAX_VALUE)) {
            if ("file".equals(m.getType()) && m.getAttachment() != null) {
                items.add(0, transferOf(m));
            }
        }
        findViewById(R.id.tv_no_files).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new FileTransmissionAdapter(this, items);
        adapter.setClick(v -> onFileClicked((FileTransferInfo) v.getTag()));
        RecyclerView list = findViewById(R.id.file_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /** A file message as a row: finished when its file lies on this device. */
    private static FileTransferInfo transferOf(ChatMessage m) {
        FileTransferInfo info = new FileTransferInfo();
        info.fileId = m.getUniqueId();
        info.fileName = m.getAttachment().getFileName();
        try {
            info.fileSize = Long.parseLong(m.getAttachment().getSize());
        } catch (NumberFormatException e) {
            info.fileSize = 0;
        }
        String path = m.getAttachment().getSrcUri();
        if (path != null && new File(path).exists()) {
            info.fileSize = new File(path).length();
            info.downloadedSize = info.fileSize;
            info.progress = 100;
            info.state = 1;
        }
        return info;
    }

    /** Opens a finished file; starts the download of one that is not here (once at a time). */
    private void onFileClicked(FileTransferInfo info) {
        ChatMessage message = MessageManager.getInstance().getOneMessageByUniqueId(info.fileId);
        if (message == null || message.getAttachment() == null) {
            getIBaseActivity().showToast(getString(R.string.file_gone));
            return;
        }
        if (info.state == 1 || info.progress >= 100) {
            ActivityNavigator.openFile(this, message.getAttachment().getSrcUri());
            return;
        }
        if (downloading.contains(info.fileId)) {
            return;
        }
        downloading.add(info.fileId);
        Observable.fromCallable(() -> FileUtils.downloadImageSource(message))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(ok -> {
                    downloading.remove(info.fileId);
                    if (ok) {
                        long size = new File(message.getAttachment().getSrcUri()).length();
                        adapter.updateProgress(info.fileId, 100, size, size);
                    } else {
                        adapter.updateProgress(info.fileId, 0, 0, info.fileSize);
                        getIBaseActivity().showToast(getString(R.string.download_failed));
                    }
                }, e -> downloading.remove(info.fileId));
    }

    private final java.util.Set<String> downloading = new java.util.HashSet<>();

    /** Progress of a listed file's download (this screen's or the one started when it arrived). */
    public void onEventMainThread(DownloadEvents event) {
        if (event.status == DownloadEvents.DOWNLOADING && event.total > 0) {
            for (FileTransferInfo info : adapter.getmList()) {
                if (info.fileId.equals(event.downloadId) && info.state != 1) {
                    adapter.updateProgress(event.downloadId, (int) Math.min(99, 100 * event.received / event.total),
                            event.received, event.total);
                }
            }
        }
    }
}
