package com.jaldarix.contentProvider.db.channel

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates id when it is null; lookups use channelId instead.
 */
@Entity
data class Channel(
    @PrimaryKey(autoGenerate = true)
    val id: Int?,
    val type: String,
    var channelId: String,
    val displayName: String,
    val description: String,
    val contentId: String,
)
