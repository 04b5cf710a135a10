package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.grid.j_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.k_2

/** Grid item content that draws a skeleton card while items are loading. */
internal class ItemContentLambda(
    private val skeletonWidth: Float,
    private val skeletonHeight: Float,
) : (j_2, Int, i_2, Int) -> Unit {
    override fun invoke(
        items: j_2,
        index: Int,
        composer: i_2,
        changed: Int,
    ) {
        // Skips work when the change mask and composer.j() both allow it. The card depends only on
        // the two fixed sizes.
        if ((changed and 0x81) == 128 && composer.j()) {
            composer.L()
        } else {
            // k_2.S and k_2.R are both gated on k_2.J(), so they run as a pair around the card.
            if (k_2.J()) {
                k_2.S(
                    -1941005002,
                    changed,
                    -1,
                    "np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinSpecialCategoriesViewMoreScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DaltaLinSpecialCategoriesViewMoreScreen.kt:390)",
                )
            }
            // The items and index arguments are ignored, so every slot draws the same skeleton at
            // the configured size.
            DaltaLinViewMoreSkeletonCard(
                skeletonWidth,
                skeletonHeight,
                composer,
                0,
            )
            if (k_2.J()) {
                k_2.R()
            }
        }
    }

}
