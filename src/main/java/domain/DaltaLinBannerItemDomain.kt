package domain

// Banner item model to hold the banner fields.
data class DaltaLinBannerItemDomain(
    val id: Int,
    val contentId: String?,
    val name: String?,
    val assetName: String?,
    val slug: String?,
    val description: String?,
    val genres: List<String>?,
    val releaseYear: Int?,
    val languages: List<String>?,
    val rated: RatedDomain?,
    val objectType: String?,
    val images: DaltaLinContentImagesDomain?,
    val provider: ProviderDomain?,
    val trailers: List<TrailerDomain>?,
)
