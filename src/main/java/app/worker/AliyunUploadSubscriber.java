package app.worker;

import ak.im.module.FileUploadResult;
import ak.rx.BaseObserver;
import app.im.utils.FileUtils;

/**
 * Ends an Aliyun CloudUploadTask: once both files are stored under their names, hands the
 * callback the download address of the original ("numorder_1") and then of the thumbnail
 * ("numorder_2").
 */
class AliyunUploadSubscriber extends BaseObserver<FileUploadResult> {
    private final CloudUploadTask task;
    private final String originalName;
    private final String thumbName;

    AliyunUploadSubscriber(CloudUploadTask task, String originalName, String thumbName) {
        this.task = task;
        this.originalName = originalName;
        this.thumbName = thumbName;
    }

    @Override
    public void onNext(FileUploadResult result) {
        if (task.callback != null) {
            task.callback.onSuccess("numorder_1", FileUtils.getDownloadUrlByKey(originalName));
            task.callback.onSuccess("numorder_2", FileUtils.getDownloadUrlByKey(thumbName));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (task.callback != null) {
            task.callback.onFailure(e instanceof Exception ? (Exception) e : new Exception(e));
        }
    }
}
