/*
 * Rx step that turns an Aliyunfs upload-token response into the upload Observable, sending file
 * under its own name to the response's uploadUrl through FileUtils.uploadFileToAliyunfs.
 */
package ak.im.sdk.manager

import ak.im.module.FileUploadResult
import app.im.utils.FileUtils
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

internal class UploadFileToAliyunfsFunction(private val file: File) : Function<Akeychat.GetAliyunfsUploadTokenResponse, Observable<FileUploadResult>> {
    override fun apply(uploadResourceBean: Akeychat.GetAliyunfsUploadTokenResponse): Observable<FileUploadResult> {
        // The thread name shows which scheduler the chain runs this step on.
        Logger.i("EmoticonManager", "start upload att in thread:${Thread.currentThread().name}")
        return FileUtils.uploadFileToAliyunfs(uploadResourceBean.uploadUrl, file.name, file, null)
    }
}
