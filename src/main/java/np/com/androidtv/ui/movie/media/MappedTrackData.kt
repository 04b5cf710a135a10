package np.com.androidtv.ui.movie.media

/**
 * One choice of the player's track list: its name, the group and track it selects (-1 for the
 * two leading choices), and whether it turns the renderer off or leaves the choice to the player.
 */
data class MappedTrackData(
    val name: String,
    val groupIndex: Int,
    val trackIndex: Int,
    val isDisabled: Boolean,
    val isAuto: Boolean
)
