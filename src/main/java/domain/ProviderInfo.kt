/*
 * The provider behind a title, with its numeric id, name and logo.
 */
package domain

data class ProviderInfo(
    val id: Int,
    val name: String,
    val logo: LogoInfo
)
