package callbacks

/** A screen that says whether the Back key may act on it now. */
interface BackHandler {
    fun canHandleBack(): Boolean
}
