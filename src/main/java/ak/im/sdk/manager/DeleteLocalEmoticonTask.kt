/*
 * Deletes the given emoticon ids from the "emoticon" table's emoticon_id column, then passes the
 * same ids to removeLocalEmoticon, all as one worker task.
 */
package ak.im.sdk.manager

import app.im.utils.Logger
import app.worker.Task

internal class DeleteLocalEmoticonTask internal constructor(val emoticonManager: EmoticonManager, val emoticonIds: List<String>) : Task {

    override fun execute() {
        // Only dbHelper is checked; if obtainDbHelper still returns null, the row delete is
        // skipped but removeLocalEmoticon runs.
        if (null != emoticonManager.dbHelper) {
            emoticonManager.obtainDbHelper()?.deleteByField("emoticon", "emoticon_id",
                    emoticonIds)
            emoticonManager.removeLocalEmoticon(emoticonIds)
        } else {
            Logger.w("EmoticonManager", "some var is null,del-local-emoticon-failed")
        }
    }
}
