/*
 * Holds a rating's id and name, both of them optional.
 */
package domain

data class RatedDomain(
    val id: Int?,
    val name: String?
) {
    override fun toString(): String {
        return "DaltaLinRatedDomain(id=$id, name=$name)"
    }
}
