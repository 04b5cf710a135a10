/*
 * Animates the row selector to a new horizontal offset, converting a raw float to Dp and easing
 * over 420 ms.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.Dp
import androidx.compose.animation.core.CubicBezierEasing

internal suspend fun animateRowSelectorOffset(
  rowSelectorOffsetAnim: Animatable<Dp, AnimationVector1D>,
  targetSelectorOffsetDp: Float,
) {
  val targetOffset = Dp(targetSelectorOffsetDp)
  // The control points (0,0) and (0.2,1) make the curve rise steeply and then flatten, so the
  // selector moves fast at first and slows into the target.
  val spec = tween<Dp>(durationMillis = 420, easing = CubicBezierEasing(0f, 0f, 0.2f, 1f))
  rowSelectorOffsetAnim.animateTo(targetOffset, spec)
}
