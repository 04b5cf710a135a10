/*
 * A Room database with channel and program tables, built lazily once per process; callers reach
 * its data through the two DAOs.
 */
package com.jaldarix.contentProvider.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jaldarix.contentProvider.db.channel.Channel
import com.jaldarix.contentProvider.db.channel.ChannelDao
import com.jaldarix.contentProvider.db.program.Program
import com.jaldarix.contentProvider.db.program.ProgramDao

/**
 * The channels and programs last published to the TV provider, one database per process.
 */
@Database(entities = [Channel::class, Program::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun programDao(): ProgramDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field lets a built instance return without a lock,
         * and the second check inside synchronized stops two threads from each building one.
         */
        fun getDatabase(context: Context): AppDatabase? =
            instance ?: synchronized(this) {
                // The application context is used so the process-wide instance holds no activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "content_provider.db")
                    .build()
                    .also { instance = it }
            }
    }
}
