package np.com.androidtv.audio

/** The player screen that hosts the audio track picker. */
interface AudioPreferenceListener {
    fun onAudioTrackSelected(selectedTrack: SelectedTrack)

    fun onCloseAudioPreferenceFragment()
}
