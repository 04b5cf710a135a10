/*
 * Reads the track map and the current position from its arguments, sorts the tracks by their
 * position value and shows them in a plain RecyclerView of focusable TextViews. A click reports
 * the track's label and position to the hosting activity if that activity implements
 * AudioPreferenceListener, then runs the callback set through setCloseListener; without that
 * callback nothing here closes the picker.
 */
package np.com.androidtv.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.AudioPreferenceFragmentBinding

/**
 * The audio track picker over the live TV player: the stream's tracks by label, the playing one
 * marked; choosing one tells the host (an AudioPreferenceListener) and closes the picker.
 */
class AudioPreferenceFragment : Fragment() {
    /**
     * Held only in a field, so it is lost when the fragment is recreated, and the host has to set
     * it again.
     */
    private var closeListener: (() -> Unit)? = null

    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AudioPreferenceFragmentBinding.inflate(inflater, container, false)
        // A missing or wrongly typed argument gives an empty list, and a null position sorts as 0;
        // e.g. {"English":1,"Hindi":0} lists Hindi first, then English.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val tracks = (arguments?.getSerializable(ARG_TRACKS) as? HashMap<String?, Int?>).orEmpty()
            .entries.sortedBy { it.value ?: 0 }
        // getInt gives 0 when the key is absent, so track 0 is then marked as playing.
        val selected = arguments?.getInt(ARG_POSITION) ?: 0
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = tracks.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    isFocusable = true
                    // The padding is in pixels, not dp.
                    setPadding(24, 12, 24, 12)
                    setBackgroundResource(R.drawable.list_item_background)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val track = tracks[position]
                val view = holder.itemView as TextView
                // A null position falls back to the row index, e.g. a track in row 2 with no value
                // counts as position 2 for both the mark and the report.
                val trackPosition = track.value ?: position
                // Only the track matching the current position gets the check mark; a null label
                // shows as empty text.
                view.text = if (trackPosition == selected) "✓ ${track.key.orEmpty()}" else track.key.orEmpty()
                view.setOnClickListener {
                    (activity as? AudioPreferenceListener)?.onAudioTrackSelected(SelectedTrack(track.key, trackPosition))
                    // Runs after the host is told, so the selection is delivered before the picker
                    // closes.
                    closeListener?.invoke()
                }
            }
        }
        return binding.root
    }

    companion object {
        private const val ARG_TRACKS = "audio_tracks"
        private const val ARG_POSITION = "audio_track_position"

        /**
         * The map goes into the Bundle as a Serializable, which is why onCreateView casts it back
         * to a HashMap.
         */
        fun newInstance(audioTracks: HashMap<String?, Int?>, audioTrackPosition: Int): AudioPreferenceFragment =
            AudioPreferenceFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TRACKS, audioTracks)
                    putInt(ARG_POSITION, audioTrackPosition)
                }
            }
    }
}
