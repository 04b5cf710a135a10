/*
 * Room entity for a stored program row that can also fill an Android TV PreviewProgram.Builder. A
 * row is linked to its channel through the channelId string, not through a foreign key. applyTo
 * copies only the non-null fields onto the builder, so every unset field keeps whatever value the
 * builder already has.
 */
package com.jaldarix.contentProvider.db.program

import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.tvprovider.media.tv.PreviewProgram

@Entity
data class Program(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val channelId: String?,
    val programId: String?,
    val programName: String?,
    val description: String? = "",
    val programImage: String?,
    val intentUri: String?,
    val intentAction: String?,
    val author: String? = null,
    val year: Int? = null,
    val playbackDurationMillis: Long? = null,
    val playbackPositionMillis: Long? = null,
    val trackNumber: Int? = null,
    val artUri: String? = null,
    val artAspectRatio: Int = 5,
    val hidden: Boolean? = false,
    val watchNext: Boolean? = false,
    val programType: Int? = 0
) {
    @RequiresApi(Build.VERSION_CODES.O)
    fun applyTo(builder: PreviewProgram.Builder) {
        // Internal provider id, title and type are set together, and only when programType is
        // non-null. Its default of 0 means they are set unless null is passed explicitly.
        programType?.let { builder.setInternalProviderId(programId).setTitle(programName).setType(it) }
        author?.let { builder.setAuthor(it) }
        description?.let { builder.setDescription(it) }
        // The year is passed as text, so 2021 becomes the string "2021".
        year?.let { builder.setReleaseDate(it.toString()) }

        trackNumber?.let { builder.setEpisodeNumber(it) }
        // The builder takes Int milliseconds, so these Long values are narrowed with toInt, which
        // keeps only their low 32 bits.
        playbackDurationMillis?.let { builder.setDurationMillis(it.toInt()) }
        playbackPositionMillis?.let { builder.setLastPlaybackPositionMillis(it.toInt()) }

        // The aspect ratio is applied only together with a poster art URI.
        artUri?.let {
            builder.setPosterArtUri(Uri.parse(it))
            builder.setPosterArtAspectRatio(artAspectRatio)
        }
    }


}
