package np.com.geniussystems.android.lib.fingerprint

import androidx.fragment.app.FragmentManager
import np.com.geniussystems.android.lib.fingerprint.network.config.NetworkConfig

/**
 * The fingerprint overlay of the players: shows the box's id over the picture from time to time,
 * as the server's fingerprint settings say, inside the given container.
 */
object Fingerprint {
    private const val TAG = "fingerprint"

    /** Adds the overlay to the container, or gives the one there the new settings. */
    @JvmStatic
    fun show(fragmentManager: FragmentManager, containerId: Int, config: NetworkConfig) {
        val existing = fragmentManager.findFragmentByTag(TAG) as? FingerprintFragment
        if (existing != null && existing.id == containerId) {
            existing.setConfig(config)
            return
        }
        fragmentManager.beginTransaction()
            .add(containerId, FingerprintFragment.newInstance(config), TAG)
            .commitAllowingStateLoss()
    }

    /** Removes the overlay from the container, if it is there. */
    @JvmStatic
    fun hide(fragmentManager: FragmentManager, containerId: Int) {
        val existing = fragmentManager.findFragmentByTag(TAG) ?: return
        if (existing.id != containerId) return
        fragmentManager.beginTransaction().remove(existing).commitAllowingStateLoss()
    }
}
