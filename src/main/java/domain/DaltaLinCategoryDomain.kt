package domain

/**
 * Category with its child content items.
 */
data class DaltaLinCategoryDomain(
    val id: Int,
    val contentId: String?,
    val name: String,
    val slug: String,
    val description: String?,
    val priority: Int,
    val type: String?,
    val hasChildrens: Int?,
    val hasEpisodes: Boolean?,
    val rated: RatedDomain?,
    val popularity: String?,
    val releaseDate: String?,
    val genres: List<String>?,
    val objectType: String?,
    val objectSubType: String?,
    val isLive: Boolean?,
    val childrensCount: Int?,
    val childrens: List<ItemDomain>,
    val layout: String?,
    val image: String?,
    val genreFilter: List<DaltaLinGenreFilterDomain>?,
    val trailers: List<TrailerDomain>?,
    val isSpecialCategory: Boolean,
)
