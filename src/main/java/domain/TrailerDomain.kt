/*
 * Wraps a trailer's optional id and gives it a custom string form.
 */
package domain

data class TrailerDomain(
    val id: Int?
)
{
    override fun toString(): String {
        return "DaltaLinTrailerDomain(id=$id)"
    }
}
