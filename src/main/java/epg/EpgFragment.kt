/*
 * Builds one flat list from the day-grouped guide data: each day becomes a heading row followed by
 * one row per programme. The list is rebuilt with a new adapter each time EpgDataHolder's live
 * data emits. The index of the current row is found once per emission and given to EpgAdapter,
 * which uses it both for the "now" label and for the activated state. Clicks reach
 * onProgrammeClick, which hands DVR programmes to the hosting LiveTV activity.
 */
package epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.ui.livetv.fragments.EpgDataHolder
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelEpgModel
import np.com.geniussystems.library.client_sdk_android.model.channel.EpgData
import np.com.geniussystems.library.client_sdk_android.model.channel.EpgResponse
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The programme guide of the channel on screen: each day's heading and its programmes, from
 * EpgDataHolder. A recorded (DVR) programme plays on click; the one playing now, or the recorded
 * one whose start is current_playing_dvr_time, is marked and focused.
 */
class EpgFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_epg, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list: RecyclerView = view.findViewById(R.id.epg_list) ?: return
        list.layoutManager = LinearLayoutManager(view.context)
        // The value is read only when the key exists, so an absent argument gives null and live
        // matching, instead of getLong's default 0.
        val playingStart = arguments?.takeIf { it.containsKey(ARG_DVR_TIME) }?.getLong(ARG_DVR_TIME)
        EpgDataHolder.getEpgLiveData()?.observe(viewLifecycleOwner) { days ->
            val rows = rowsOf(days.orEmpty())
            val current = rows.indexOfFirst { row ->
                val epg = row.programme ?: return@indexOfFirst false
                // Heading rows never match. With a DVR start, the row whose start millis equal it
                // is chosen; otherwise the first programme typed neither DVR nor EPG is chosen.
                if (playingStart != null) epg.startDate?.time == playingStart else epg.epgType != EpgData.EPGTYPE.DVR && epg.epgType != EpgData.EPGTYPE.EPG
            }
            // current is -1 when no row matches; then no row is marked or focused.
            list.adapter = EpgAdapter(rows, current)
            if (current >= 0) {
                list.scrollToPosition(current)
                // Focus is requested after the next layout, when the scrolled-to holder exists;
                // earlier the lookup would give null.
                list.post { list.findViewHolderForAdapterPosition(current)?.itemView?.requestFocus() }
            }
        }
    }

    private fun onProgrammeClick(epg: ChannelEpgModel) {
        // Only DVR programmes react. Other rows, or a host that is not LiveTV, do nothing.
        if (epg.epgType == EpgData.EPGTYPE.DVR) {
            (activity as? LiveTV)?.openDVRPlay(epg, 0)
        }
    }

    /** A day heading (programme null) or one programme. */
    private class Row(val title: String, val programme: ChannelEpgModel?)

    /**
     * Two days with 3 and 0 programmes give 5 rows: heading, 3 programmes, heading. A day with a
     * null programme list still gets its heading.
     */
    private fun rowsOf(days: List<EpgResponse>): List<Row> = days.flatMap { day ->
        listOf(Row(day.epgDate.orEmpty(), null)) +
            day.channelEpgModels.orEmpty().map { Row(it.programmeName.orEmpty(), it) }
    }

    private inner class EpgAdapter(private val rows: List<Row>, private val current: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Locale.US keeps the 24-hour HH:mm digits the same whatever the device locale.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.US)

        /**
         * 0 is a day heading and 1 is a programme; onCreateViewHolder picks the layout by this
         * value.
         */
        override fun getItemViewType(position: Int): Int = if (rows[position].programme == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 0) R.layout.item_epg_day else R.layout.item_epg_programme
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val epg = row.programme
            // Heading rows only set their day text and take no click listener.
            if (epg == null) {
                holder.itemView.findViewById<TextView>(R.id.epg_day)?.text = row.title
                return
            }
            // The parsed start date is shown as HH:mm when present; otherwise the raw startTime
            // text, else empty.
            holder.itemView.findViewById<TextView>(R.id.epg_time)?.text =
                epg.startDate?.let { timeFormat.format(it) } ?: epg.startTime.orEmpty()
            holder.itemView.findViewById<TextView>(R.id.epg_title)?.text = row.title
            holder.itemView.findViewById<TextView>(R.id.epg_state)?.setText(
                when {
                    // The current row wins over DVR, so a recorded programme being replayed shows
                    // as now.
                    position == current -> R.string.epg_now
                    epg.epgType == EpgData.EPGTYPE.DVR -> R.string.epg_dvr
                    else -> R.string.epg_upcoming
                }
            )
            // Set on every bind, not only for the current row, because a recycled holder keeps the
            // previous row's state.
            holder.itemView.isActivated = position == current
            holder.itemView.setOnClickListener { onProgrammeClick(epg) }
        }

        override fun getItemCount(): Int = rows.size
    }

    companion object {
        private const val ARG_DVR_TIME = "current_playing_dvr_time"
    }
}
