/*
 * Wraps FileUtils.downloadEmoticon for one emoticon so the download runs as a worker task.
 */
package ak.im.sdk.manager

import ak.im.module.Emoticon
import app.im.utils.FileUtils
import app.worker.Task

internal class DownloadEmoticonTask internal constructor(val emoticon: Emoticon) : Task {

    override fun execute() {
        FileUtils.downloadEmoticon(emoticon)
    }
}
