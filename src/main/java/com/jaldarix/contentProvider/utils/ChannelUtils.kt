package com.jaldarix.contentProvider.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.jaldarix.contentProvider.db.channel.Channel
import com.jaldarix.contentProvider.db.program.Program

/**
 * The app's preview channels and programs in the system TV provider. A provider channel carries
 * the app's channelId as its internal provider id, a preview program the app's programId.
 */
object ChannelUtils {
    private const val PROGRAM_OF_CHANNEL = "channel_id=? AND internal_provider_id=?"

    /** Remembers a provider channel id of this app, in the "channels" preferences. */
    fun saveChannel(context: Context, channelId: Long) {
        val prefs = context.getSharedPreferences("channels", Context.MODE_PRIVATE)
        val saved = prefs.getStringSet("saved_channel_ids", emptySet()).orEmpty()
        prefs.edit().putStringSet("saved_channel_ids", saved + channelId.toString()).apply()
    }

    /** The provider's channels that this app may see (its own). */
    fun getChannels(context: Context): List<androidx.tvprovider.media.tv.Channel> {
        val channels = mutableListOf<androidx.tvprovider.media.tv.Channel>()
        context.contentResolver.query(TvContractCompat.Channels.CONTENT_URI, null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) channels.add(androidx.tvprovider.media.tv.Channel.fromCursor(cursor))
        }
        return channels
    }

    fun deleteChannel(context: Context, channelId: Long) {
        context.contentResolver.delete(TvContractCompat.buildChannelUri(channelId), null, null)
    }

    /** Removes a stored channel's provider row, whose id the channel keeps as its contentId. */
    fun removeChannel(context: Context, channel: Channel) {
        channel.contentId.toLongOrNull()?.let { deleteChannel(context, it) }
    }

    /** Removes a program that is no longer offered from the provider's preview programs. */
    fun updateProgram(context: Context, program: Program) {
        context.contentResolver.delete(
            TvContractCompat.PreviewPrograms.CONTENT_URI,
            "internal_provider_id=?",
            arrayOf(program.programId.orEmpty())
        )
    }

    /**
     * Publishes [channel] as a preview channel (updating the one already published under its
     * channelId) and [programs] as its preview programs. Returns the channel with the provider's
     * channel id as its contentId, or null when the provider takes no channel.
     */
    fun buildChannelWithPrograms(
        context: Context,
        hostName: String,
        channel: Channel,
        programs: List<Program>
    ): Pair<Channel?, List<Program>>? {
        val resolver = context.contentResolver
        val values = androidx.tvprovider.media.tv.Channel.Builder()
            .setType(TvContractCompat.Channels.TYPE_PREVIEW)
            .setDisplayName(channel.displayName)
            .setDescription(channel.description)
            .setInternalProviderId(channel.channelId)
            .build()
            .toContentValues()
        val existing = getChannels(context).firstOrNull { it.internalProviderId == channel.channelId }
        val providerId = if (existing != null) {
            resolver.update(TvContractCompat.buildChannelUri(existing.id), values, null, null)
            existing.id
        } else {
            resolver.insert(TvContractCompat.Channels.CONTENT_URI, values)?.let { ContentUris.parseId(it) }
                ?: return null
        }

        programs.forEach { program ->
            val builder = PreviewProgram.Builder().setChannelId(providerId)
            program.intentUri?.let { builder.setIntentUri(Uri.parse(it)) }
            program.applyTo(builder)
            val programValues = builder.build().toContentValues()
            val args = arrayOf(providerId.toString(), program.programId.orEmpty())
            if (resolver.update(TvContractCompat.PreviewPrograms.CONTENT_URI, programValues, PROGRAM_OF_CHANNEL, args) == 0) {
                resolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, programValues)
            }
        }
        return Pair(channel.copy(contentId = providerId.toString()), programs)
    }
}
