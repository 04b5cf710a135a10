/*
 * Holds one composable lambda, created once inside the object, that emits no UI, so the same
 * instance can be passed wherever an empty content block is wanted. When Compose tracing is
 * active, it records a start and an end event around its empty body.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Singleton instance of the empty composable lambda used by FeaturedBannerButtons
object FeaturedBannerButtonsComposableSingletons {
    @Suppress("UNCHECKED_CAST")
    var emptyContent: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -822372768,
        false,
        { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                // Skipping happens only when the low two bits of changed equal 2 and the composer
                // allows it; for example, changed = 6 gives 6 and 3 = 2.
                composer.skipToGroupEnd()
            } else {
                if(isTraceInProgress()) {
                    traceEventStart(-822372768,
                            changed,
                            -1,
                            "np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.ComposableSingletons${'$'}FeaturedBannerButtonsKt.lambda-1.<anonymous> (FeaturedBannerButtons.kt:168)")
                }
                if(isTraceInProgress()) {
                    traceEventEnd()
                }
            }

        }
                                                                    ) as Function2<Composer, Int, Unit>
}
