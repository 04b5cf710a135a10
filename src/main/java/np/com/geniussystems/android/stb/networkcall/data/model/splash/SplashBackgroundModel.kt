/*
 * The splash screen's background image, with its id and slug.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.splash

import androidx.annotation.Keep

@Keep
data class SplashBackgroundModel(
    val id: Int?,
    val slug: String?,
    val image: String?
)
