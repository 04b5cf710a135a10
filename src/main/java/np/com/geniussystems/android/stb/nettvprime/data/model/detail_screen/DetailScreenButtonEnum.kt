/*
 * Identifies which action a detail-screen button performs, including opposite pairs such as
 * LIKE/DISLIKE and adding or removing from my list.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen

enum class DetailScreenButtonEnum {
    RESUME,
    PLAY_FROM_BEGINNING,
    PLAY,
    SEASON_EPISODES,
    LIKE,
    DISLIKE,
    ADD_TO_MY_LIST,
    REMOVE_FROM_MY_LIST,
    REMOVE_CONTINUE_WATCHING,
    WATCH_TRAILER,
}
