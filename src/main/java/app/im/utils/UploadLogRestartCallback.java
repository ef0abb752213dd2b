/*
 * A log upload callback that, on either outcome, starts a new SendLogWorker for the same activity
 * with 1 and the stored restart flag. The log type only decides whether a debug line is written.
 */
package app.im.utils;

import app.im.ui.activity.ActivitySupport;
import ak.upload.callback.JsonCallback;
import app.worker.SendLogWorker;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadLogRestartCallback extends JsonCallback
{
  final ActivitySupport activity;
  final String logType;
  final Boolean restartFlag;

  UploadLogRestartCallback(String logType, ActivitySupport activity, Boolean restartFlag)
  {
    this.logType = logType;
    this.activity = activity;
    this.restartFlag = restartFlag;
  }

  @Override
  public void onFailure(Exception e)
  {
    if (("auto".equals(this.logType)) || ("beep_manual".equals(this.logType)))
      LogUtils.d("FileUtil", "upload failed");
    new SendLogWorker(this.activity, 1, this.restartFlag.booleanValue()).start();
  }

  @Override
  public void onSuccess(JSONObject result)
  {
    try
    {
      // The key is read only so that a parse failure gets logged. Its value is discarded, and the
      // worker still starts.
      result.getString("key");
    }
    catch (JSONException e)
    {
      LogUtils.d("FileUtil", "parse the uploadlog failed " + e.getMessage());
      e.printStackTrace();
    }
    if (("auto".equals(this.logType)) || ("beep_manual".equals(this.logType)))
      LogUtils.d("FileUtil", "upload Log success");
    new SendLogWorker(this.activity, 1, this.restartFlag.booleanValue()).start();
  }
}
