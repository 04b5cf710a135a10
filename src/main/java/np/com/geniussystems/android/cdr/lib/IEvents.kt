package np.com.geniussystems.android.cdr.lib

import java.util.Date

/**
 * Viewing-event collection: one record is open between startCollection and stopCollection.
 */
interface IEvents {

    fun startCollection(
        resId: String,
        resName: String,
        platform: String,
        model: String,
        version: String,
        serial: String,
        resellerId: Int
    )

    suspend fun collectStream()

    /**
     * Closes the open record; returns the time it closed, or null when none was open.
     */
    fun stopCollection(): Date?

    fun clear()
}
