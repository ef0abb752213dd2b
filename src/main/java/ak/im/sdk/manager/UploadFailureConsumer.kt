/*
 * Handles a failed upload by logging the throwable through ActivityNavigator and Logger, adding
 * the result detail for a TokenException. It then posts a failed add-result event and deletes both
 * the file and tempFile, whatever the error type.
 */
package ak.im.sdk.manager

import ak.im.module.TokenException
import app.im.utils.ActivityNavigator
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import ak.event.EmoticonAddResultEvent as LoginStateEvent
import io.reactivex.functions.Consumer
import java.io.File

internal class UploadFailureConsumer(
    val file: File,
    val tempFile: File
) : Consumer<Throwable> {

    override fun accept(result: Throwable) {

        ActivityNavigator.logException(result)

        Logger.d("EmoticonManager", "upload failed")

        if (result is TokenException) {
            Logger.d("EmoticonManager", "upload failed " + result.mResult)
        }
        EventBusHelper.sendEvent(LoginStateEvent(false))
        file.delete()
        tempFile.delete()
    }
}
