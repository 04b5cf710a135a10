package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.subscriber_details

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Keeping the slot lambdas in an object means every grid that uses them gets one shared instance,
 * not a new lambda on each composition.
 */
object SubscriberDetailsSingletons {
    /** Item slot lambda for the Provider card. */
    val providerItem: @Composable LazyGridItemScope.() -> Unit = {
        SubscriberGridItem("Provider", "Example Broadcast Co.")
    }

    /** Item slot lambda for the Powered By card. */
    val poweredByItem: @Composable LazyGridItemScope.() -> Unit = {
        SubscriberGridItem("Powered By", "Sample Software Co.")
    }
}
