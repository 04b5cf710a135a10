/*
 * A final class in the tvShows media package that declares no members.
 */
package np.com.androidtv.ui.tvShows.media;

public final class MediaConstants {
}
