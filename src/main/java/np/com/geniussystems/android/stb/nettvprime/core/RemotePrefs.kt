/*
 * Wraps a remote preference path and rejects an empty one with IllegalArgumentException when
 * constructed.
 */
package np.com.geniussystems.android.stb.nettvprime.core

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemotePrefs @Inject constructor(
    val remotePreferencePath: String
) {
    init {
        if (remotePreferencePath.isEmpty()) {
            throw IllegalArgumentException("remotePreferencePath cannot be empty !!")
        }
    }
}
