package np.com.androidtv.ui.tvShows

import androidx.lifecycle.MutableLiveData

/**
 * The state of a piece of content that a repository loads and a screen observes: the last value
 * set, handed to every observer.
 */
open class ContentState<T> : MutableLiveData<T>()
