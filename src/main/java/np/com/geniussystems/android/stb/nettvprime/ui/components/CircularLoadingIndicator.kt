/*
 * Shows a looping Lottie animation from the circular_loader.json asset, centered in a Box. The
 * composition loads asynchronously, so nothing is drawn until it is ready.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import np.com.geniussystems.android.stb.nettvprime.utils.shs
@Composable
fun CircularLoadingIndicator(modifier: Modifier? = null) {

    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset("circular_loader.json")
    )

    // Repeats the composition indefinitely so the loader keeps animating while shown.
    val progress by animateLottieCompositionAsState(
        composition,
        iterations = LottieConstants.IterateForever
    )

    // A null modifier falls back to a shs(56) square, but a supplied modifier replaces that
    // default entirely, so it must set its own size.
    Box (
        modifier = modifier ?: Modifier.size(shs(56)),
        contentAlignment = Alignment.Center,

    ) {

        LottieAnimation(
            composition = composition,
            progress = { progress },
        )
    }

}
