package np.com.geniussystems.trp.data.features.seltevia.data.models

/**
 * A batch of queued events with the platform and session they belong to.
 */
data class SelteViaData(
    val platform: TrpPlatform,
    val global: TrpGlobal,
    val interims: List<TrpInterim>
)
