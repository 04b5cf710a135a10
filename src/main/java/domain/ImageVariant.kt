/*
 * One image of a title: its URL, kind and optional size.
 */
package domain

data class ImageVariant(
    val url: String?,
    val type: String?,
    val width: Int? = null,
    val height: Int? = null
)
