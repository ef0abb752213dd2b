package ak.im.sdk.manager

import ak.db.ChatSessionCache

// The emoticon table lives in the account's database (ChatSessionCache); the manager's tasks reach
// it through these.

/** The account's database helper, or null before an account's database is open. */
internal val EmoticonManager.dbHelper: ChatSessionCache?
    get() = ChatSessionCache.getDataBaseHelper()

internal fun EmoticonManager.obtainDbHelper(): ChatSessionCache? = ChatSessionCache.getDataBaseHelper()
