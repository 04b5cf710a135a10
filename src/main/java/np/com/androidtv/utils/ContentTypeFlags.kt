package np.com.androidtv.utils

/** Which kind of content the detail screen opens next: true for a movie or series, false for a playlist. */
object ContentTypeFlags {
    var isVod: Boolean = false
}
