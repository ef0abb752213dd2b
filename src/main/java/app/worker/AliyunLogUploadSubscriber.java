/*
 * Reports the result of a SendLogFileTask upload to that task's listener. An error reports failure
 * with the zip path. Each emitted FileUploadResult reports success with a download URL built from
 * the stored key.
 */
package app.worker;

import ak.im.module.FileUploadResult;
import app.im.utils.FileUtils;
import app.im.utils.Logger;

import ak.rx.BaseObserver;

class AliyunLogUploadSubscriber extends BaseObserver<FileUploadResult> {
    private final SendLogFileTask sendLogFileTask;

    AliyunLogUploadSubscriber(SendLogFileTask sendLogFileTask) {
        this.sendLogFileTask = sendLogFileTask;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        Logger.w("SendLogFileHandler", "upload log file failed");
        sendLogFileTask.callback.onSentResult(false, this.sendLogFileTask.sourcePath, null);
    }


    @Override
    public void onNext(FileUploadResult fileUploadResult) {
        // Looks up the remote key that the task stored under the local file name; a name missing
        // from fileIds gives null here.
        String fileName = sendLogFileTask.fileIds.get(fileUploadResult.getmName());
        String dow_url=FileUtils.getDownloadUrlByKey(fileName);

            this.sendLogFileTask.callback.onSentResult(true, this.sendLogFileTask.sourcePath, dow_url);

        }
}
