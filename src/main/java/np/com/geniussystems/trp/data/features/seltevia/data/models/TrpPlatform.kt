/*
 * The device and app a tracking session reports from, sent with each batch.
 */
package np.com.geniussystems.trp.data.features.seltevia.data.models

data class TrpPlatform(
    val id: Int,
    val type: String,
    val device: String,
    val model: String,
    val app: String
)
