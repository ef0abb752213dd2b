package ak.im.sdk.manager

import ak.db.ChatSessionCache

/** The logged-in account's database, for the Kotlin screens that read it. */
class DatabaseManager private constructor() {

    companion object {
        private val instance = DatabaseManager()

        fun getInstance(): DatabaseManager = instance
    }

    @Volatile
    private var dbHelper: ChatSessionCache? = null

    /** Works on dbHelper's database from now on. */
    fun initDbhelper(dbHelper: ChatSessionCache) {
        this.dbHelper = dbHelper
    }
}
