/*
 * Forwards Program operations to ProgramDao through a nullable dao, so each call does nothing, or
 * returns null, when AppDatabase.getDatabase gives no database.
 */
package com.jaldarix.contentProvider.db.program

import android.content.Context
import com.jaldarix.contentProvider.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ProgramRepository(context: Context) {
    private val dao: ProgramDao? = AppDatabase.getDatabase(context)?.programDao()


    suspend fun insert(category: Program) {
        dao?.insert(category)
    }

    suspend fun delete(category: Program) {
        // programId is nullable, and toString turns null into the text "null", so this delete then
        // matches only rows whose programId is that text.
        dao?.delete(category.programId.toString())
    }

    suspend fun findByChannelAndProgramId(channel: String, programId: String): Program? {
        return dao?.findByChannelAndProgramId(channel, programId)
    }

    /**
     * A suspend wrapper around a blocking dao query, so the query runs on the caller's dispatcher.
     */
    suspend fun getAll(): List<Program>? {
        return dao?.getAll()
    }

    suspend fun clear() {
        dao?.clear()
    }

    // Blocks the caller until the update launched on the IO dispatcher has finished.
    fun update(program: Program) = runBlocking{
        launch(Dispatchers.IO) {
            dao?.update(program)
        }
    }
}
