/*
 * Holds one nullable Context and pushes each newly set one to registered listeners. A listener
 * added while a context exists is called at once, before it is stored. Clearing notifies nobody,
 * so listeners keep the last context they received.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextProvider {

    @Volatile var context: Context? = null
        private set

    private val listeners = CopyOnWriteArraySet<ContextListener>()

    fun setContext(newContext: Context) {
        context = newContext
        listeners.forEach { it.onContextAvailable(newContext) }
    }

    fun clearContext() {
        context = null
    }

    fun addListener(listener: ContextListener) {
        context?.let { listener.onContextAvailable(it) }
        listeners.add(listener)
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }
}
