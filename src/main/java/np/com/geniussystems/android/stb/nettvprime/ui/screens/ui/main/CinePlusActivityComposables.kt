/*
 * Chains three composable lambdas so that the app theme wraps a Material 3 Surface, and the
 * Surface hosts the root navigation stack. scaffoldContent is the outermost entry.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import np.com.geniussystems.android.stb.nettvprime.navigation.RootNavigationStack
import theme.AppTheme

object CinePlusActivityComposables {
    val rootNavigationContent: @Composable () -> Unit = {
        RootNavigationStack()
    }
    val surfaceContent: @Composable () -> Unit = {
        Surface(content = rootNavigationContent)
    }
    val scaffoldContent: @Composable () -> Unit = {
        AppTheme(content = surfaceContent)
    }
}
