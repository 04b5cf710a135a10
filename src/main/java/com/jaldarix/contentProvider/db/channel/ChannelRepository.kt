/*
 * Wraps ChannelDao for callers that hold only a Context. Every call goes through a nullable dao,
 * so each operation does nothing, or returns null, when AppDatabase.getDatabase yields no
 * database.
 */
package com.jaldarix.contentProvider.db.channel

import android.content.Context
import com.jaldarix.contentProvider.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ChannelRepository(context: Context) {
    private val dao: ChannelDao? = AppDatabase.getDatabase(context)?.channelDao()


    suspend fun insert(category: Channel) {
        dao?.insert(category)
    }

    suspend fun delete(category: Channel) {
        dao?.delete(category)
    }

    /**
     * Although this is declared suspend, the dao query it forwards to is blocking, so it runs on
     * whatever dispatcher the caller is using.
     */
    suspend fun findById(id: String): Channel? {
        return dao?.findById(id)
    }

    fun getAll(): List<Channel>? {
        return dao?.getAll()
    }

    suspend fun clear() {
        dao?.clear()
    }

    // Blocks the caller until the update launched on the IO dispatcher has finished.
    fun update(channel: Channel) = runBlocking{
        launch(Dispatchers.IO) {
            dao?.update(channel)
        }
    }


}
