/*
 * Receives the outcome of an emoticon file upload. On success it hands the file name and tempFile
 * to EmoticonManager.handleUpLoadSuccess and deletes file. On error it posts
 * LoginStateEvent(false), the aliased EmoticonAddResultEvent, and deletes both files.
 */
package ak.im.sdk.manager

import ak.event.EmoticonAddResultEvent as LoginStateEvent
import ak.im.module.FileUploadResult
import ak.im.module.TokenException
import app.im.utils.EventBusHelper as EventUtils
import app.im.utils.Logger
import ak.rx.BaseObserver
import java.io.File

class EmoticonUploadObserver2 internal constructor(private val emoticonManager: EmoticonManager, private val file: File, private val tempFile: File) : BaseObserver<FileUploadResult>() {

    override fun onError(e: Throwable) {
        Logger.w("EmoticonManager", "upload file:" + file.name + " failed")
        e.printStackTrace()
        if (e is TokenException) Logger.d("EmoticonManager", "upload failed " + e + ".mResult.description")
        EventUtils.sendEvent(LoginStateEvent(false))
        // Both files are gone after an error, so a retry has to recreate them.
        tempFile.delete()
        file.delete()
    }

    override fun onNext(uploadFileResult: FileUploadResult) {
        Logger.d("EmoticonManager", "upload success")
        emoticonManager.handleUpLoadSuccess(file.name, tempFile)
        // Only file is deleted here; tempFile is left to handleUpLoadSuccess.
        file.delete()
    }

}
