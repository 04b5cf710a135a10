package domain

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated

/**
 * One title of a catalogue row, whatever it was read from (category, search hit, my list, watch
 * history, view more).
 */
data class CinePlusItem(
    val id: String,
    val name: String?,
    val description: String?,
    val image: String?,
    val priority: Int?,
    val slug: String?,
    val type: String?,
    val thumbnails: List<ImageVariant>?,
    val provider: ProviderInfo?,
    val releaseDate: String?,
    val watchDuration: Long?,
    val progressIndex: Int,
    val showProgressBar: Boolean = false,
    val genres: List<String> = emptyList(),
    val rated: Rated? = null,
    val images: List<ImageVariant>? = null,
    val imageUrl: String? = null
)
