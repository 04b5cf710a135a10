/*
 * Builds the search title and placeholder composables once, when the object initializes, by
 * wrapping the content lambdas from SearchTitleLambda and SearchPlaceholderLambda.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object SearchScreenSingletons {

    /**
     * The cast turns the returned ComposableLambda back into a plain composable function type.
     */
    @Suppress("UNCHECKED_CAST")
    val titleLambda: @Composable () -> Unit =
        composableLambdaInstance(-1525466918, false, SearchTitleLambda.content) as @Composable () -> Unit

    @Suppress("UNCHECKED_CAST")
    val placeholderLambda: @Composable () -> Unit =
        composableLambdaInstance(829962890, false, SearchPlaceholderLambda.content) as @Composable () -> Unit
}
