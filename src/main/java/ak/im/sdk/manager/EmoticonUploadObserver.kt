/*
 * Finishes an emoticon upload. On a result, it copies the temp file to the emoticon path for the
 * fid held in fidRef, reports success to EmoticonManager and deletes both files. On an error, it
 * logs, posts a failed add-result event and deletes both files. fidRef is only read here, so it
 * must hold the fid before a result arrives; SeaweedUploadFunction writes into such a reference
 * before uploading.
 */
package ak.im.sdk.manager

import ak.im.module.FileUploadResult
import ak.im.module.TokenException
import app.im.utils.EventBusHelper
import app.im.utils.FileUtils
import app.im.utils.Logger
import ak.event.EmoticonAddResultEvent as LoginStateEvent
import ak.rx.BaseObserver
import java.io.File
import kotlin.jvm.internal.Ref

class EmoticonUploadObserver(
    val handler: EmoticonManager,
    val fidRef: Ref.ObjectRef<String>,
    val tempFile: File,
    val sourceFile: File
) : BaseObserver<FileUploadResult>() {

    override fun onError(result: Throwable) {
        Logger.w("EmoticonManager", "upload file:" + sourceFile.name + " failed")
        result.printStackTrace()

        // Every error posts the failed add-result event and deletes both files.
        if (result is TokenException) {
            Logger.d("EmoticonManager", "upload failed " + result + ".mResult.description")
        }
        EventBusHelper.sendEvent(LoginStateEvent(false))
        tempFile.delete()
        sourceFile.delete()
    }

    override fun onNext(result: FileUploadResult) {
        FileUtils.copyFile(
            tempFile,
            FileUtils.getEmoticonPath(fidRef.element)
        )
        // The manager is called before the temp file is deleted, so the file it receives still
        // exists during that call.
        handler.handleUpLoadSuccess(fidRef.element, tempFile)
        Logger.d("EmoticonManager", "upload success")
        sourceFile.delete()
        tempFile.delete()
    }
}
