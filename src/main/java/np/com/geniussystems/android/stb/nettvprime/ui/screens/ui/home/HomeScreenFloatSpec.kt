/*
 * Supplies the animation spec for a boolean Transition's animateFloat as a composable function
 * object. For any segment it returns a default spring, wrapped in a replaceable group and optional
 * trace events.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
internal object HomeScreenFloatSpec : (Transition.Segment<Boolean>, Composer, Int) -> FiniteAnimationSpec<Float> {
    override fun invoke(
        `$this$animateFloat`: Transition.Segment<Boolean>,
        `$composer`: Composer,
        `$changed`: Int,
    ): FiniteAnimationSpec<Float> {
        // The same key opens this group and its trace event. endReplaceGroup must pair with it
        // before returning.
        `$composer`.startReplaceGroup(-522164544)
        // Trace calls run only while a trace is active, so the start and end checks must stay
        // symmetric.
        if (isTraceInProgress()) {
            traceEventStart(
                -522164544,
                `$changed`,
                -1,
                "androidx.compose.animation.core.animateFloat.<anonymous> (Transition.kt:1964)",
            )
        }
        val spec: FiniteAnimationSpec<Float> = spring()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        `$composer`.endReplaceGroup()
        return spec
    }

}
