package np.com.geniussystems.stb.account.ui.screen.error

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The error screen's retry: runs the load again once at a time and reports when it is done. */
@HiltViewModel
class ErrorViewModel @Inject constructor() : ViewModel() {

    private val mutableRetrying = MutableStateFlow(false)
    val retrying: StateFlow<Boolean> = mutableRetrying

    fun retry(load: suspend () -> Unit, onDone: () -> Unit) {
        if (mutableRetrying.value) return
        mutableRetrying.value = true
        viewModelScope.launch {
            try {
                load()
            } finally {
                mutableRetrying.value = false
            }
            onDone()
        }
    }
}
