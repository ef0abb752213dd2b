/*
 * Maps a cursor row to its my_private_info_typevalue column as a String and logs the value at
 * debug level under SignatureManager.TAG.
 */
package ak.im.sdk.manager

import ak.db.ChatSessionCache
import android.database.Cursor
import app.im.utils.Logger

internal object PrivateInfoTypeValueDebugMapper : ChatSessionCache.RowMapper<String> {
    override fun mapRow(cursor: Cursor, i: Int): String {
        val string: String = cursor.getString(
                cursor.getColumnIndex("my_private_info_typevalue"))
        Logger.d(SignatureManager.TAG, "string :$string")
        return string
    }
}
