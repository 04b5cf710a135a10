/*
 * Keeps the TV provider's channels and programs for one app package, and two local repositories,
 * in step with the lists passed to manageChannels. manageChannels is the entry point. When the
 * "channels" preference flag is set, it first deletes that package's provider channels and empties
 * both repositories. It then hands either the raw lists or, when syncEnabled is true, models built
 * by ChannelUtils to synchronize. synchronize removes stored rows missing from the new models and
 * then inserts or updates the rest.
 */
package com.jaldarix.contentProvider.db

import android.annotation.SuppressLint
import android.content.Context
import com.jaldarix.contentProvider.PreferenceKeys
import com.jaldarix.contentProvider.db.channel.Channel
import com.jaldarix.contentProvider.db.channel.ChannelRepository
import com.jaldarix.contentProvider.db.program.Program
import com.jaldarix.contentProvider.db.program.ProgramRepository
import com.jaldarix.contentProvider.utils.ChannelUtils
import androidx.tvprovider.media.tv.TvContractCompat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("RestrictedApi")
class ContentProvider(
    val context: Context,
    private val syncEnabled: Boolean,
    private val hostName: String
) :
    CoroutineScope {
    companion object {
        /**
         * This holds the last package name passed to manageChannels and is empty until then.
         */
        var packageName: String = ""
    }

    private val channelProviderName = "ChannelProvider"

    private var channelRepository: ChannelRepository = ChannelRepository(context)
    private var programRepository: ProgramRepository = ProgramRepository(context)

    /**
     * Coroutines started on this instance's own scope run on the IO dispatcher under one
     * SupervisorJob, so one failing child does not cancel its siblings; the getter reads job only
     * when called, after construction.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job


    private val job: Job = SupervisorJob()

    /**
     * A missing key reads as true, so the first call to manageChannels on a fresh install always
     * does the full reset.
     */
    private fun isSyncFlagSet(): Boolean {
        val prefs = context.getSharedPreferences("channels", Context.MODE_PRIVATE)
        return prefs.getBoolean(PreferenceKeys.syncFlagKey(), true)
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * later isSyncFlagSet returns false.
     */
    private fun clearSyncFlag() {
        val prefs = context.getSharedPreferences("channels", Context.MODE_PRIVATE)
        prefs.edit().putBoolean(PreferenceKeys.syncFlagKey(), false).apply()
    }
    @SuppressLint("NewApi")
    private fun updateChannel(channel: androidx.tvprovider.media.tv.Channel?) {
        // A null channel is skipped rather than saved.
        if (channel != null) {
            ChannelUtils.saveChannel(context, channel.id)
        }
    }

    private suspend fun deleteChannel(id: Long) {
        withContext(Dispatchers.IO) {
            // Builds the URI of a single channel row, so only the row with this id is deleted.
            val contentUri = TvContractCompat.buildChannelUri(id)
            context.contentResolver.delete(contentUri, null, null)
        }
    }

    private suspend fun getChannelsToDelete(packageName: String) {
        withContext(Dispatchers.IO) {
            val whereClause = "package_name=?"
            val whereArgs = arrayOf(packageName)
            // Channel.fromCursor reads its fields from these columns.
            val projection = arrayOf(
                "_id",
                "input_id",
                "service_id",
                "display_name",
                "configuration_display_order"
            )

            val channelUri = TvContractCompat.Channels.CONTENT_URI

            // One try covers the whole loop, so an exception on any row stops the remaining rows
            // and is only printed.
            try {
                val cursor = withContext(Dispatchers.IO) {
                    context.contentResolver.query(
                        channelUri,
                        projection, whereClause, whereArgs, null
                    )
                }
                // use closes the cursor even if the loop throws; a null cursor means nothing is
                // deleted.
                cursor?.use {
                    while (cursor.moveToNext()) {
                        val channelRow = androidx.tvprovider.media.tv.Channel.fromCursor(cursor)
                        // The channel id is passed to ChannelUtils.saveChannel before its provider
                        // row is removed.
                        updateChannel(channelRow)
                        deleteChannel(channelRow.id)
                    }
                }
            } catch (e: Exception) {
                print(e.toString())
            }
        }
    }

    @SuppressLint("NewApi")
    private suspend fun synchronizeChannels(channels: List<Channel>) {
        // A failed lookup becomes an empty list and is treated like having no system channels.
        val realChannels = try {
            ChannelUtils.getChannels(
                this@ContentProvider.context
            )
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }

        // With no system channels, nothing is deleted at all.
        if (realChannels.isEmpty()) {
            return
        }

        // Channels that have no counterpart among the system's channels
        val remainingChannels = channels.filter { channel ->
            realChannels.none { it.id.toString() == channel.contentId }
        }

        if (remainingChannels.isEmpty()) {
            return
        }

        // Example: system ids 5 and 7, and models with contentId "5" and "9"; only the model with
        // "9" is deleted, by its channelId converted to Long, and a non-numeric channelId throws
        // here.
        for (channel in remainingChannels) {
            ChannelUtils.deleteChannel(
                this@ContentProvider.context,
                channel.channelId.toLong()
            )
        }
    }

    @SuppressLint("NewApi")
    suspend fun manageChannels(channels: List<Channel>, programs: List<Program>, packageName: String) =
        withContext(Dispatchers.Default) {
            // The companion field is shared by every instance, so the last caller's package name
            // wins.
            ContentProvider.packageName = packageName

            // launch here is a child of the withContext scope, so manageChannels returns only
            // after this block finishes.
            launch {
                if (isSyncFlagSet()) {
                    clearSyncFlag()
                    getChannelsToDelete(packageName)
                    channelRepository.clear()
                    programRepository.clear()
                }

                // Without sync, the input lists go straight to synchronize and synchronizeChannels
                // is skipped.
                if (!syncEnabled) {
                    synchronize(channels, programs)
                    return@launch
                }

                val channelModels = mutableListOf<Channel>()
                val programModels = mutableListOf<Program>()

                channels.forEach { channel ->
                    ChannelUtils.buildChannelWithPrograms(
                        this@ContentProvider.context,
                        "",
                        channel,
                        programs.filter {
                            // Each channel is built only with the programs whose channelId equals
                            // its own.
                            it.channelId == channel.channelId
                        }
                    )?.let {
                        // A result with a null channel is dropped together with its programs.
                        it.first?.let { it1 ->
                            channelModels.add(it1)
                            programModels.addAll(it.second)
                        }
                    }
                }

                // System channels with no match are pruned before the repositories are reconciled.
                synchronizeChannels(channelModels)
                synchronize(channelModels, programModels)
            }
        }


    @SuppressLint("NewApi")
    suspend fun synchronize(channelModels: List<Channel>, programModels: List<Program>) {


        // Removals run before inserts, so a model entry is never deleted right after being
        // written.
        val programIdsFromModel = programModels.map { it.programId }
        val channelIdsFromModel = channelModels.map { it.contentId }

        // Remove stored programs and channels that are no longer in the model
        programRepository
            .getAll()
            ?.filter { !programIdsFromModel.contains(it.programId) }
            ?.forEach {
                programRepository.delete(it)
                // The removed program is also passed to ChannelUtils.updateProgram.
                ChannelUtils.updateProgram(context, it)
            }

        channelRepository
            .getAll()
            ?.filter { !channelIdsFromModel.contains(it.contentId) }
            ?.forEach {
                // Stored channels are matched by contentId, while the upsert below looks them up
                // by channelId.
                channelRepository.delete(it)
                ChannelUtils.removeChannel(
                    context,
                    it
                )
            }

        // Insert new entries, update existing ones
        channelModels.forEach { channel ->
            channelRepository.findById(channel.channelId).let { myChannel ->
                if (myChannel == null) {
                    channelRepository.insert(channel)
                } else {
                    // Copying the stored id makes update target the existing row instead of a new
                    // one.
                    channelRepository.update(channel.copy(id = myChannel.id))
                }
            }
        }

        // Both channelId and programId must be non-null here, or !! throws NullPointerException.
        programModels.forEach { program ->
            programRepository.findByChannelAndProgramId(
                program.channelId!!,
                program.programId!!
            ).let { myProgram ->
                if (myProgram == null) {
                    programRepository.insert(program)

                } else {
                    // The stored row keeps its id, so REPLACE overwrites it instead of adding one.
                    programRepository.update(program.copy(id = myProgram.id))

                }
            }

        }
    }

}
