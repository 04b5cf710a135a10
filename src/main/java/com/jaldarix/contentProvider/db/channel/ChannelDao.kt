/*
 * Room access for Channel rows. insert and update both use REPLACE, so each behaves as an upsert,
 * while the remaining calls delete one entity, look rows up by channelId, or read or clear the
 * whole table.
 */
package com.jaldarix.contentProvider.db.channel

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChannelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(category: Channel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(category: Channel)

    @Delete
    suspend fun delete(category: Channel)

    /**
     * This is not a suspend function, so it blocks the calling thread, and it returns null when no
     * row has this channelId.
     */
    @Query("SELECT * FROM Channel WHERE channelId = :channelId")
    fun findById(channelId: String): Channel?

    @Query("SELECT * FROM Channel")
    fun getAll(): List<Channel>

    @Query("DELETE FROM Channel")
    suspend fun clear()
}
