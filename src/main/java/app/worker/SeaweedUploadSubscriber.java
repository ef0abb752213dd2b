package app.worker;

import ak.im.module.FileUploadResult;
import ak.rx.BaseObserver;
import app.im.utils.FileUtils;

/**
 * Ends a seaweedfs CloudUploadTask: once both files are stored, hands the callback the download
 * address of the original ("numorder_1") and then of the thumbnail ("numorder_2").
 */
class SeaweedUploadSubscriber extends BaseObserver<FileUploadResult> {
    private final CloudUploadTask task;

    SeaweedUploadSubscriber(CloudUploadTask task) {
        this.task = task;
    }

    @Override
    public void onNext(FileUploadResult result) {
        if (task.callback != null) {
            task.callback.onSuccess("numorder_1", FileUtils.getDownloadUrlByKey(task.originalFid));
            task.callback.onSuccess("numorder_2", FileUtils.getDownloadUrlByKey(task.thumbFid));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (task.callback != null) {
            task.callback.onFailure(e instanceof Exception ? (Exception) e : new Exception(e));
        }
    }
}
