/*
 * A JSON upload callback that reports a log upload's outcome and progress as EventBus events,
 * chosen by the log type given at construction.
 */
package app.im.utils;

import ak.upload.callback.JsonCallback;
import ak.event.UpLogFailedEvent;
import ak.event.UploadProgressEvent;
import ak.event.UpLogSuccessEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the "auto", "beep_manual" and "manual" (settings) log types post events.
 */
final class UploadLogCallback extends JsonCallback
{
  final String logType;

  UploadLogCallback(String logType)
  {
    this.logType = logType;
  }

  @Override
  public void onFailure(Exception e)
  {
    // Failures are reported for all three types, though progress below skips "beep_manual".
    if (("auto".equals(this.logType)) || ("beep_manual".equals(this.logType)) || ("manual".equals(this.logType)))
      EventBusHelper.sendEvent(new UpLogFailedEvent());
  }

  @Override
  public void onProcess(long current, long total)
  {
    // Progress is reported for "auto" and the settings' "manual". For example, current 512 with total 2048 gives 25.
    if (("auto".equals(this.logType)) || ("manual".equals(this.logType)))
      EventBusHelper.sendEvent(new UploadProgressEvent((int)(100.0F * (float)current / (float)total)));
  }

  @Override
  public void onSuccess(JSONObject result)
  {
    // If the reply has no readable "key", the exception is only logged and the success event still
    // goes out, carrying an empty string.
    String str = "";
    try
    {
      str = result.getString("key");
    }
    catch (JSONException e)
    {
      LogUtils.d("FileUtil", "parse the uploadlog failed " + e.getMessage());
      e.printStackTrace();
    }
    if (("auto".equals(this.logType)) || ("beep_manual".equals(this.logType)) || ("manual".equals(this.logType)))
      EventBusHelper.sendEvent(new UpLogSuccessEvent(str));
  }
}
