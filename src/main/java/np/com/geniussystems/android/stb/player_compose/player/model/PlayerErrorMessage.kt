/*
 * Holds a player error's title and description; implementing Serializable lets Java serialization
 * store it.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PlayerErrorMessage(
    val title: String,
    val description: String,
) : Serializable
