/*
 * Reads the my_private_info_typevalue column of the current row and logs it at info level; the
 * result is null when the column is SQL NULL.
 */
package ak.im.sdk.manager

import ak.db.ChatSessionCache
import android.database.Cursor
import app.im.utils.Logger

internal object PrivateInfoTypeValueLogMapper : ChatSessionCache.RowMapper<String> {

    override fun mapRow(cursor: Cursor, i: Int): String? {
        return cursor.getString(cursor.getColumnIndex("my_private_info_typevalue")).also {
            Logger.i(SignatureManager.TAG, "string :$it")
        }
    }

}
