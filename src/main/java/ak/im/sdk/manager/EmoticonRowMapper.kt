/*
 * Builds an Emoticon from the current cursor row, filling id, remote url, local url and time from
 * emoticon columns looked up by name.
 */
package ak.im.sdk.manager

import ak.db.ChatSessionCache
import android.database.Cursor
import ak.im.module.Emoticon

internal object EmoticonRowMapper : ChatSessionCache.RowMapper<Emoticon> {

    override fun mapRow(cursor: Cursor, i: Int): Emoticon {
        return Emoticon().apply {
            // getColumnIndex gives -1 for a column absent from the query, so the query must select
            // all four columns.
            id = cursor.getString(cursor.getColumnIndex("emoticon_id"))
            url = cursor.getString(cursor.getColumnIndex("emoticon_url"))
            localUrl = cursor.getString(cursor.getColumnIndex("emoticon_location_url"))
            time = cursor.getLong(cursor.getColumnIndex("emoticon_time"))
        }
    }
}
