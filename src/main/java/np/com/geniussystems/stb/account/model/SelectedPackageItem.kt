/*
 * Describes a chosen package, with amount as a Double while the other fields stay strings.
 */
package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

@Keep
data class SelectedPackageItem(
    val title: String,
    val amount: Double,
    val mode: String,
    val type: String,
    val name: String
)
