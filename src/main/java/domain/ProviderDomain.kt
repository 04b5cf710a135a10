/*
 * Pairs a provider id and name with a required, non-null logo.
 */
package domain

data class ProviderDomain(
    val id: Int,
    val name: String,
    val logo: LogoDomain
) {
    override fun toString(): String {
        return "DaltaLinProviderDomain(id=$id, name=$name, logo=$logo)"
    }
}
