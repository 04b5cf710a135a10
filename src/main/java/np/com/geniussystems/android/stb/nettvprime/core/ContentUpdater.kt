/*
 * Turns a list of categories into channel and program entities and passes both lists to the
 * content provider under this app's package name. Each kept category becomes one channel, and each
 * of its items becomes one program tied to that category's id.
 */
package np.com.geniussystems.android.stb.nettvprime.core

import android.annotation.SuppressLint
import android.content.Context
import com.jaldarix.contentProvider.db.ContentProvider
import com.jaldarix.contentProvider.db.channel.Channel
import com.jaldarix.contentProvider.db.program.Program
import dagger.hilt.android.qualifiers.ApplicationContext
import domain.Category
import domain.toChannelEntity
import domain.toProgramEntity
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
@SuppressLint("RestrictedApi")
class ContentUpdater @Inject constructor(
    @ApplicationContext private val context: Context,
    private val contentProvider: ContentProvider
) {
    suspend fun updateContent(categories: List<Category>?) {
        // An empty list returns without touching the provider, but null falls through and calls
        // manageChannels with two empty lists.
        if (categories != null && categories.isEmpty()) return
        val channels = ArrayList<Channel>()
        val programs = ArrayList<Program>()
        // The "Continue Watching" category is dropped, so it yields neither a channel nor
        // programs.
        val validCategories = categories
            ?.filter { it.name != "Continue Watching" }

        validCategories?.forEach { category ->
            channels.add(category.toChannelEntity())

            category.items.forEach { item ->
                programs.add(
                    item.toProgramEntity(
                        channelId = category.id.toString(),
                        hostName = "media.example",
                        category = category.name.replace("/", " "),
                        service = if (item.type == "vod") "5" else "6"
                    )
                )
            }
        }

        contentProvider.manageChannels(
            channels = channels,
            programs = programs,
            packageName = context.applicationContext.packageName
        )

    }
}
