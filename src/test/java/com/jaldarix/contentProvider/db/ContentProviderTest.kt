/*
 * Checks that ContentProvider.synchronize updates a programme it has already stored instead of
 * inserting it again. The repository is cleared first so the count starts from zero, and the same
 * channel list is passed to both syncs. The second programme is built with copy and differs from
 * the first only by name, so the channel and programme ids stay the same.
 */
package com.jaldarix.contentProvider.db

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jaldarix.contentProvider.db.channel.Channel
import com.jaldarix.contentProvider.db.program.Program
import com.jaldarix.contentProvider.db.program.ProgramRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentProviderTest {
    /** Syncing the same programme twice updates its stored row instead of adding a second one. */
    @Test
    fun aSecondSyncUpdatesRatherThanDuplicates() = runBlocking(Dispatchers.IO) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val programs = ProgramRepository(context)
        programs.clear()
        val provider = ContentProvider(context, false, "")
        val channels = listOf(Channel(null, "TYPE_PREVIEW", "news", "News", "", "news"))
        val morning = Program(channelId = "news", programId = "p1", programName = "Morning News",
            programImage = null, intentUri = null, intentAction = null)

        provider.synchronize(channels, listOf(morning))
        provider.synchronize(channels, listOf(morning.copy(programName = "Evening News")))

        // orEmpty turns a null result into an empty list, so a missing result fails on the size
        // check rather than with a null pointer.
        val stored = programs.getAll().orEmpty()
        assertEquals(1, stored.size)
        assertEquals("Evening News", stored[0].programName)
    }
}
