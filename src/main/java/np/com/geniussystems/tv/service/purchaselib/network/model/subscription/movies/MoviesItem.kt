/*
 * Pairs a movie id with a quantity, which Gson reads and writes under the keys "movie_id" and
 * "qty".
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.movies

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MoviesItem(
    @SerializedName("qty")
    var qty: Int,
    @SerializedName("movie_id")
    var movieId: Long
)
