package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope

/**
 * Holds the image slot lambdas once, so every caller passes the same instances. Loading and error
 * both draw the same full-size black fill, so a failed image looks like the loading state instead
 * of an empty gap.
 */
internal object PlayerComposableSingletons {
  // Full-size black placeholder while the image is loading.
  val loadingContent: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
      Box(Modifier.fillMaxSize().background(Color.Black))
  }

    // Shows the loaded image.
    val successContent: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Success) -> Unit = {
      SubcomposeAsyncImageContent()
  }

    // Full-size black box when the image fails to load.
    val errorContent: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
      Box(Modifier.fillMaxSize().background(Color.Black))
  }
}
