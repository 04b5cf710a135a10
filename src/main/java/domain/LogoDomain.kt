/*
 * Holds a logo's url, width, height and type, where only url may be null.
 */
package domain

data class LogoDomain(
    val url: String?,
    val width: Int,
    val height: Int,
    val type: String
) {
    /**
     * Custom string form with a different name prefix.
     */
    override fun toString(): String {
        return "DaltaLinLogoDomain(url=$url, width=$width, height=$height, type=$type)"
    }
}
