package domain

import android.content.Intent
import android.net.Uri
import com.jaldarix.contentProvider.db.channel.Channel
import com.jaldarix.contentProvider.db.program.Program

/**
 * Picks the url of the first 16:9 image, from the largest size to the smallest,
 * falling back to [image] when none is found.
 */
fun pickImageUrl(images: List<ImageVariant?>?, image: String): String {
    // Matching is a case-insensitive substring test, so the "large_16_9" search also matches
    // "xlarge_16_9" types. Checking xlarge first keeps it preferred. Null lists and null entries
    // are skipped.
    return images?.firstOrNull { it?.type?.contains("xlarge_16_9", true) == true }?.url
        ?: images?.firstOrNull { it?.type?.contains("large_16_9", true) == true }?.url
        ?: images?.firstOrNull { it?.type?.contains("medium_16_9", true) == true }?.url
        ?: images?.firstOrNull { it?.type?.contains("small_16_9", true) == true }?.url
        ?: image
}

/**
 * Map a Category -> Channel (DB model of a preview channel)
 */
fun Category.toChannelEntity(): Channel {
    val channelId = this.contentId.toString()
    val title = this.displayName
    val subtitle = this.description.orEmpty()

    // The category's content id fills both the channel id and the last argument.
    return Channel(
        null,
        "TYPE_PREVIEW",
        channelId,
        title,
        subtitle,
        channelId
    )
}

/**
 * Map a CinePlusItem -> Program (DB model of a preview program)
 */
fun CinePlusItem.toProgramEntity(
    channelId: String,
    hostName: String,
    category: String,
    service: String
): Program {
    val title = this.name
    val description = this.description
    // With no 16:9 variant and no imageUrl, the program gets an empty image url.
    val imageUrl = pickImageUrl(this.images, this.imageUrl.orEmpty())

    val contentId = this.id
    val contentType = this.type
    val slug = this.slug

    val intentUriString = buildString {
        append("intent://$hostName/program/$contentType/$slug")
        append("?categoryName=${Uri.encode(category)}")
    }

    return Program(
        null,
        channelId = channelId,
        programId = contentId.toString(),
        programName = title,
        description = description,
        programImage = imageUrl,
        intentUri = intentUriString,
        intentAction = Intent.ACTION_VIEW,
    )
}
