/*
 * Returns the my_private_info_typevalue column of the current cursor row, or null when it holds
 * SQL NULL, without logging.
 */
package ak.im.sdk.manager

import ak.db.ChatSessionCache
import android.database.Cursor

internal object PrivateInfoTypeValueMapper : ChatSessionCache.RowMapper<String> {

    override fun mapRow(cursor: Cursor, i: Int): String? {
        return cursor.getString(
                cursor.getColumnIndex("my_private_info_typevalue")
        )
    }

}
