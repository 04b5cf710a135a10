/*
 * Room access for Program rows: upsert-style insert and update, lookup by channel and programId
 * pair, and bulk read. Deletes are keyed by programId rather than by the primary key.
 */
package com.jaldarix.contentProvider.db.program

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ProgramDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(category: Program)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(category: Program)

    @Query("SELECT * FROM Program WHERE channelId = :channel and programId = :programId")
    suspend fun findByChannelAndProgramId(
        channel: String,
        programId: String
    ): Program?

    @Query("SELECT * FROM Program")
    fun getAll(): List<Program>

    /**
     * This removes every row with this programId, whatever channel the row belongs to.
     */
    @Query("DELETE FROM Program WHERE programId = :programId")
    suspend fun delete(programId: String)

    @Query("DELETE FROM Program")
    suspend fun clear()
}
