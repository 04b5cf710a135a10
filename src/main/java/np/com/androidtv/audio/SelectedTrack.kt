package np.com.androidtv.audio

/** The audio track the viewer picked: its label and its position among the stream's audio groups. */
data class SelectedTrack(val trackName: String?, val trackPosition: Int)
