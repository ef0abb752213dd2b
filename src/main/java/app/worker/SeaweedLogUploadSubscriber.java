package app.worker;

import java.io.File;

import ak.im.module.FileUploadResult;
import ak.rx.BaseObserver;
import app.im.utils.FileUtils;
import app.im.utils.Logger;

/**
 * Reports the result of a seaweedfs log upload to SendLogFileTask's listener: the zip's path and
 * the download address of the fid it was stored under.
 */
class SeaweedLogUploadSubscriber extends BaseObserver<FileUploadResult> {
    private final SendLogFileTask sendLogFileTask;

    SeaweedLogUploadSubscriber(SendLogFileTask sendLogFileTask) {
        this.sendLogFileTask = sendLogFileTask;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        Logger.w("SendLogFileHandler", "upload log file failed");
        sendLogFileTask.callback.onSentResult(false, sendLogFileTask.sourcePath, null);
    }

    @Override
    public void onNext(FileUploadResult result) {
        String fid = sendLogFileTask.fileIds.get(new File(sendLogFileTask.sourcePath).getName());
        sendLogFileTask.callback.onSentResult(true, sendLogFileTask.sourcePath, FileUtils.getDownloadUrlByKey(fid));
    }
}
