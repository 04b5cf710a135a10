/*
 * Callback contract through which ContextProvider hands out an Android Context.
 */
package app.context

import android.content.Context

interface ContextListener {
    fun onContextAvailable(context: Context)
}
