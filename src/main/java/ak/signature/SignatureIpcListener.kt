/*
 * Handles key/value messages that arrive over the IPC callback and answers through the activity's
 * IPC service under "signature_info_send_key", but only once the PDF has loaded. A bind message
 * replies with the activity's check range, and an export or sign request replies with
 * "signature_info_all".
 */
package ak.signature

import app.comm.IpcCallback
import app.im.utils.Logger

class SignatureIpcListener(private val activity: PDFPreviewActivity) : IpcCallback {
    override fun handleKV(k: String, v: String) {
        // The connection flag is set for every incoming key, including keys the switch ignores,
        // before any branch runs.
        activity.ipcConnected = true
        Logger.i("PDFPreviewActivity", "ipc bind success start call-k:$k,v:$v")
        when (k) {
            "ipc_bind" -> {
                Logger.i("PDFPreviewActivity", "check checkRange:${activity.checkRange}")
                // If the PDF has not loaded, nothing is sent, and the safe call also skips sending
                // quietly when the IPC service is null.
                if (activity.pdfLoaded) {
                    Logger.i("PDFPreviewActivity", "pdf load success first")
                    activity.iBaseActivity.ipcService?.communicateKV(
                        "signature_info_send_key",
                        activity.checkRange
                    )
                }
            }
            "export_signature", "do_signature" -> {
                if (activity.pdfLoaded) {
                    Logger.i("PDFPreviewActivity", "pdf load success first in check or do sign")
                    activity.iBaseActivity.ipcService?.communicateKV(
                        "signature_info_send_key",
                        "signature_info_all"
                    )
                }
            }
        }
    }
}
