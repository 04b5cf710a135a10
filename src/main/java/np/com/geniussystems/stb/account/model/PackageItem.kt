/*
 * Holds one package entry with an optional image URL; imageDrawable defaults to
 * PackageDefaults.DEFAULT_IMAGE_DRAWABLE when not given.
 */
package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep
import np.com.geniussystems.stb.account.PackageDefaults

@Keep
data class PackageItem(
    val id: Int,
    val imageUrl: String?,
    val title: String,
    val imageDrawable: Int = PackageDefaults.DEFAULT_IMAGE_DRAWABLE
)
