package viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.hilt.navigation.HiltViewModelFactory

/**
 * Returns a factory built from the current context and the owner's default factory,
 * or null when the owner has no default factory.
 */
@Composable
public fun rememberViewModel(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? {
    // Owners without a default factory get null, so callers must handle that case.
    return if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        HiltViewModelFactory(LocalContext.current, viewModelStoreOwner.defaultViewModelProviderFactory)
    } else {
        null
    }
}
