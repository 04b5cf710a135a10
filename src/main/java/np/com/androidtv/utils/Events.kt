package np.com.androidtv.utils

/** The player screens that announce themselves on the event bus when they open. */
enum class Events {
    LIVETV,
    SHOWS
}
