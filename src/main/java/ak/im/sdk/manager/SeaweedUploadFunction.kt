/*
 * Turns a SeaweedFS upload token response into an upload of the given file, passing FileUtils the
 * current access token and no progress callback.
 */
package ak.im.sdk.manager

import ak.im.module.FileUploadResult
import app.im.utils.FileUtils
import app.im.utils.Logger
import com.asim.protobuf.Akeychat.GetSeaweedfsUploadTokenResponse
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import java.io.File

internal class SeaweedUploadFunction(
    private val fidRef: Ref.ObjectRef<String>,
    private val file: File
) : Function<GetSeaweedfsUploadTokenResponse, Observable<FileUploadResult>> {

    override fun apply(uploadResourceBean: GetSeaweedfsUploadTokenResponse): Observable<FileUploadResult> {
        Logger.i("EmoticonManager", "start upload att in thread:" + Thread.currentThread().name)
        // The fid is written into the shared reference before the upload starts, so any code
        // holding the same reference can read it once the upload reports back.
        fidRef.element = uploadResourceBean.fid
        val progress = null
        val accessToken = AppConfigManager.getInstance().accessToken
        return FileUtils.uploadFileToSeaweedSF(uploadResourceBean, file, progress, accessToken)
    }
}
