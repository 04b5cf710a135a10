package references

import com.facebook.common.references.SharedReference

/**
 * Manages leak tracking events.
 */
abstract interface ReferenceLeakListener {
    /**
     * Called when a [SharedReference]'s leak is detected.
     */
    fun onLeakDetected(reference: SharedReference<Any>, cause: Throwable?)

    /**
     * @return true if leak tracking is enabled.
     */
    val isTrackingEnabled: Boolean

}
