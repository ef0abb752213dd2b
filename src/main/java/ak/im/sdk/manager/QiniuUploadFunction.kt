/*
 * Acts as an Rx map step. It gets a free Qiniu token for recordType sized by the file length,
 * starts the upload with a QiniuUploadCallback bound to this instance, and returns its input bytes
 * unchanged.
 */
package ak.im.sdk.manager

import ak.upload.storage.QiniuUploader
import ak.upload.storage.UploadOptions
import com.asim.protobuf.Akeychat
import io.reactivex.functions.Function
import java.io.File

internal class QiniuUploadFunction(
        internal val emoticonManager: EmoticonManager,
        private val recordType: Akeychat.RecordType,
        internal val file: File,
        internal val cacheFile: File
) : Function<ByteArray, ByteArray> {

    override fun apply(k: ByteArray): ByteArray {

        val token = TokenManager.getSingleton().getFreeQiNiuUploadToken(recordType, file.length())
        QiniuUploader.putFile(token, file.name, file, UploadOptions().apply {
            params = HashMap()
        }, QiniuUploadCallback(this))

        // Upload results reach the manager through QiniuUploadCallback, not through this return
        // value.
        return k
    }
}
