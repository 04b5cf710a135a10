/*
 * Holds a banner item's optional image strings, which toContentItem passes unchanged into
 * ItemDomain.
 */
package domain

data class DaltaLinContentImagesDomain(
    val processedPosterImg: String?,
    val processedHorizontalImg: String?,
    val verticalPosterImg: String?,
    val horizontalPosterImg: String?,
    val mastheadLogo: String?,
    val squarePosterImg: String?,
    val backgroundImage: String?
)
