/*
 * Supplies the animation spec for a Boolean transition's Float value. Every segment, in either
 * direction, gets a default spring(), and the Composer and Int arguments go unused.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer

object AnimateFloatSpec :
    (Transition.Segment<Boolean>, Composer, Int) -> FiniteAnimationSpec<Float> {
    override fun invoke(
        p1: Transition.Segment<Boolean>,
        p2: Composer,
        p3: Int
    ): FiniteAnimationSpec<Float> = spring()
}
