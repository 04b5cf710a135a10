package domain

/**
 * A catalogue row: its titles in order. The row's id is also its content id, and its name is what
 * the row shows.
 */
data class Category(
    val id: String,
    val name: String,
    val slug: String? = null,
    val description: String?,
    val image: String?,
    val priority: Int?,
    val items: List<CinePlusItem>
) {
    val contentId: String get() = id
    val displayName: String get() = name
}
