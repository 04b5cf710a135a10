/*
 * A provider's logo image: its URL with a required width and height.
 */
package domain

data class LogoInfo(
    val url: String?,
    val width: Int,
    val height: Int
)
