/*
 * Groups a titled list of PackageItem entries; @Keep keeps it from being stripped by code
 * shrinking.
 */
package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

@Keep
data class PackageType(val title: String, val packages: List<PackageItem>)
