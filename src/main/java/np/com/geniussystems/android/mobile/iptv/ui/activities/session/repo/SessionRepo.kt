/*
 * Keeps one process-wide MutableLiveData of sessions that every getSessions caller shares for
 * posting and observing.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.session.repo

import androidx.lifecycle.MutableLiveData

import np.com.geniussystems.library.client_sdk_android.model.session.SessionModel

object SessionRepo {
    private val sessions = MutableLiveData<List<SessionModel>>()

    fun getSessions(): MutableLiveData<List<SessionModel>> = sessions
}
