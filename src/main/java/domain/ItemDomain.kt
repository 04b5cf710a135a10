/*
 * Holds one content item with nested child items of the same type plus rating, provider, image and
 * trailer data. Every field except id and isContinueWatching is nullable, so partly filled items
 * can be built.
 */
package domain

/**
 * Callers may leave out trailers, progressIndex and isContinueWatching because they have defaults;
 * the generated equals, hashCode and copy still cover every constructor field.
 */
data class ItemDomain(
    val id: Int,
    val contentId: String?,
    val name: String?,
    val assetName: String?,
    val slug: String?,
    val description: String?,
    val priority: Int?,
    val type: String?,
    val hasChildrens: Int?,
    val rated: RatedDomain?,
    val popularity: String?,
    val releaseDate: String?,
    val duration: Int?,
    val genres: List<String>?,
    val releaseYear: Int?,
    val languages: List<String>?,
    val objectType: String?,
    val objectSubType: String?,
    val isLive: Boolean?,
    val childrensCount: Int?,
    val childrens: List<ItemDomain>?,
    val provider: ProviderDomain?,
    val images: ContentImagesDomain?,
    val trailers: List<TrailerDomain>? = null,
    val progressIndex: Int? = null,
    val isContinueWatching: Boolean = false,
) {
    /**
     * Replaces the generated text with one under another name prefix, and it prints childrens
     * recursively, so deep trees produce long output.
     */
    override fun toString(): String {
        return "DaltaLinItemDomain(id=$id, contentId=$contentId, name=$name, assetName=$assetName, slug=$slug, description=$description, priority=$priority, type=$type, hasChildrens=$hasChildrens, rated=$rated, popularity=$popularity, releaseDate=$releaseDate, duration=$duration, genres=$genres, releaseYear=$releaseYear, languages=$languages, objectType=$objectType, objectSubType=$objectSubType, isLive=$isLive, childrensCount=$childrensCount, childrens=$childrens, provider=$provider, images=$images, trailers=$trailers, progressIndex=$progressIndex, isContinueWatching=$isContinueWatching)"
    }
}
