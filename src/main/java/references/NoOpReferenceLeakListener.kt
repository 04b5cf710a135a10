/*
 * A leak listener that ignores every leak report and reports tracking as disabled.
 */
package references

import com.facebook.common.references.SharedReference

class NoOpReferenceLeakListener : ReferenceLeakListener {
    override fun onLeakDetected(reference: SharedReference<Any>, cause: Throwable?) {}

    override val isTrackingEnabled: Boolean
        get() = false
}
