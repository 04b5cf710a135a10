/*
 * Static hooks that do nothing: isEnabled reports false, both lookups return null, and passThrough
 * returns its runnable unchanged.
 */
package app.stubs

/** Hooks that do nothing. */
object NoopStubs {
    @JvmStatic
    fun isEnabled(): Boolean = false

    @JvmStatic
    fun logError(source: Any?, throwable: Throwable) { }

    @JvmStatic
    fun passThrough(runnable: Runnable?, tag: String?): Runnable? = runnable

    @JvmStatic
    fun recycle(view: Any?) { }

    @JvmStatic
    fun findByKey(parent: Any?, key: String?): Any? = null

    @JvmStatic
    fun findByName(name: String?): Any? = null
}
