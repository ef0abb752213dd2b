/*
 * Turns the outcome of a ReportMessageHandler report into a log line and a toast event. The event
 * is posted on the default EventBus, with a failure or success text taken from that handler's
 * context.
 */
package app.worker;

import app.im.StringRes;
import app.im.utils.Logger;

import ak.event.ToastEventFactory;

import de.greenrobot.event.EventBus;

class ReportMessageResultCallback implements ReportMessageHandler.ReportCallback {
    private final ReportMessageHandler reportMessageHandler;

    ReportMessageResultCallback(ReportMessageHandler reportMessageHandler) {
        this.reportMessageHandler = reportMessageHandler;
    }

    @Override
    public void onFail() {
        Logger.d("SendReportMessageHandler", "Handler SendReportMessageHandler execute over : fail");
        // Reads the context through the handler, so that handler must still hold a non-null
        // context when the result arrives.
        EventBus.getDefault().post(new ToastEventFactory(this.reportMessageHandler.context.getString(StringRes.report_message_fail)));
    }

    @Override
    public void onSuccess() {
        Logger.d("SendReportMessageHandler", "Handler SendReportMessageHandler execute over : success");
        EventBus.getDefault().post(new ToastEventFactory(this.reportMessageHandler.context.getString(StringRes.report_message_success)));
    }
}
