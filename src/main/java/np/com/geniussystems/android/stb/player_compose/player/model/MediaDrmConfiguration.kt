package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme

/**
 * Licence server, the token sent to it and the protection scheme of the stream.
 */
@Keep
data class MediaDrmConfiguration(
    val licenseUrl: String,
    val drmToken: String,
    val protectionScheme: DrmProtectionScheme,
)
