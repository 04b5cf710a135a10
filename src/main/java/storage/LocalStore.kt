package storage

import com.jaldarix.contentProvider.db.AppDatabase

/** The home's local database (the channels and programs published to the TV provider), once the home has opened it. */
object LocalStore {
    var database: AppDatabase? = null
        private set

    fun init(database: AppDatabase?) {
        this.database = database
    }
}
