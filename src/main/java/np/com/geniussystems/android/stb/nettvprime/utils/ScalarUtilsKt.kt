package np.com.geniussystems.android.stb.nettvprime.utils

import android.content.Context
import android.util.DisplayMetrics
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val Int.shdp: Dp
    @Composable
    get() = shs(this)

val Float.ssp: TextUnit
    @Composable
    get() = sfs(this)

val Int.swdp: Dp
    @Composable
    get() = sws(this)

@Composable
fun getScreenWidth(): Dp = LocalConfiguration.current.screenWidthDp.dp

// Scales a font size relative to a 960 dp wide reference screen
@Composable
fun sfs(sp: Float): TextUnit {
    val context: Context = LocalContext.current
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics

    // The factor is screen width in dp divided by 960. 1920 px at density 2.0 is 960 dp, factor
    // 1.0. At density 1.5 it is 1280 dp, so 12 becomes 16.
    return (sp * (displayMetrics.widthPixels / displayMetrics.density / 960.0f)).sp
}

// Scales a height relative to a 540 dp tall reference screen
@Composable
fun shs(dp: Int): Dp {
    val context: Context = LocalContext.current
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics

    // 1080 px at density 2.0 is 540 dp, factor 1.0. At density 1.5 it is 720 dp, so 30 becomes 40.
    return (dp * (displayMetrics.heightPixels / displayMetrics.density / 540.0f)).dp
}

// Scales a width relative to a 960 dp wide reference screen
@Composable
fun sws(dp: Int): Dp {
    val context: Context = LocalContext.current
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics

    return (dp * (displayMetrics.widthPixels / displayMetrics.density / 960.0f)).dp
}
