/*
 * An observer for a file upload that acts only on failure. It logs the error and marks the shared
 * UploadStatus as unsuccessful, and it ignores the results passed to onNext.
 */
package app.im.utils;

import ak.im.module.FileUploadResult;
import ak.rx.BaseObserver;

final class UploadFileSubscriber extends BaseObserver<FileUploadResult>
{
  final FileUtils.UploadStatus status;

  UploadFileSubscriber(FileUtils.UploadStatus status)
  {
    this.status = status;
  }

  @Override
  public void onError(Throwable error)
  {
    ActivityNavigator.logException(error);
    LogUtils.w("FileUtil", "upload file failed:" + error.getMessage());
    this.status.success = false;
  }

  @Override
  public void onNext(FileUploadResult result)
  {
  }
}
