/*
 * Reports the Qiniu upload started by QiniuUploadFunction, using that function's manager, file and
 * cacheFile. Failure posts LoginStateEvent(false) and deletes both files. Success parses the
 * response into an Attachment and, only if one results, calls handleUpLoadSuccess.
 */
package ak.im.sdk.manager

import ak.upload.callback.JsonCallback
import ak.event.EmoticonAddResultEvent as LoginStateEvent
import ak.im.module.Attachment
import app.im.utils.EventBusHelper as EventUtils
import app.im.utils.Logger
import org.json.JSONObject

class QiniuUploadCallback internal constructor(private val parent: QiniuUploadFunction) : JsonCallback() {

    override fun onFailure(ex: Exception) {
        ex.printStackTrace()
        Logger.d("EmoticonManager", "upload failed")
        EventUtils.sendEvent(LoginStateEvent(false))
        parent.cacheFile.delete()
        parent.file.delete()
    }

    override fun onProcess(current: Long, total: Long) {
        // Percentage as a float: current 512 of total 2048 logs 25.0.
        Logger.i("EmoticonManager", "upload file to qiniu:${current * 100.0f / total}")
    }

    override fun onSuccess(resp: JSONObject) {
        val attachment = Attachment.loads(resp)
        if (null != attachment) {
            Logger.w("EmoticonManager", "after upload to qiniu key:" + attachment.key)
            parent.emoticonManager.handleUpLoadSuccess(parent.file.name, parent.cacheFile)
        } else
            Logger.w("EmoticonManager", "after upload to qiniu key is null")
        // file is deleted whether or not an Attachment was parsed; cacheFile is not deleted here.
        parent.file.delete()
    }
}
