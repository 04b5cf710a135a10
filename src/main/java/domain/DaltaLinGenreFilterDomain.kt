/*
 * One genreFilter entry of a DaltaLinCategoryDomain; any field may be null.
 */
package domain

data class DaltaLinGenreFilterDomain(
    val genre: String?,
    val displayName: String?,
    val count: Int?
)
