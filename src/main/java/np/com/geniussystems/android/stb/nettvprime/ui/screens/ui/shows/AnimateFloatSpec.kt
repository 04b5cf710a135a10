/*
 * Supplies the animation spec for a Float driven by a Boolean Transition: every call ignores the
 * segment and returns a default spring. The spec is built inside a Composer replace group, and
 * trace start and end events surround it only while a trace is in progress.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

object AnimateFloatSpec : Lambda<FiniteAnimationSpec<Float>>(3), Function3<Transition.Segment<Boolean>, Composer, Int, FiniteAnimationSpec<Float>> {
    override fun invoke(segment: Transition.Segment<Boolean>, composer: Composer, changed: Int): FiniteAnimationSpec<Float> {
        composer.startReplaceGroup(-522164544)
        if (isTraceInProgress()) {
            traceEventStart(-522164544, changed, -1, "androidx.compose.animation.core.animateFloat.<anonymous> (Transition.kt:1964)")
        }
        val spec = spring<Float>()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // The group opened at the start must be closed before returning, or the composer's group
        // nesting is left unbalanced.
        composer.endReplaceGroup()
        return spec
    }
}
