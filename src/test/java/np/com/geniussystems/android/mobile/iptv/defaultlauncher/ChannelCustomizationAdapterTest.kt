/*
 * Binds a ChannelCustomizationAdapter holding two entries, one with a single channel and one with
 * two, clicks each row and checks what reaches the IClickCallback. The single-channel row flips
 * its channel's status and reports the new value; the other row reports only a click.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelCustomizationAdapterTest {
    /**
     * Each event pairs the item with its new checked state, or with null when onClick fired
     * instead of onCheckedChanged.
     */
    private val events = mutableListOf<Pair<CustomizationListData, Boolean?>>()
    private val callback = object : IClickCallback {
        override fun onClick(item: CustomizationListData) { events.add(item to null) }
        override fun onCheckedChanged(item: CustomizationListData, isChecked: Boolean) { events.add(item to isChecked) }
    }

    @Test
    fun oneChannelTogglesInPlaceAndSeveralOpenTheirList() {
        val single = CustomizationListData("com.example.one", listOf(ChannelData("a", "News", status = false)))
        val several = CustomizationListData("com.example.two", listOf(ChannelData("b", "Films"), ChannelData("c", "Shows")))
        val adapter = ChannelCustomizationAdapter(listOf(single, several), callback)
        val parent = FrameLayout(ApplicationProvider.getApplicationContext())
        // Each holder is created from getItemViewType for its own position, as RecyclerView would,
        // so each row gets the layout its type selects.
        for (position in 0..1) {
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
        }
        assertEquals(2, events.size)
        assertSame(single, events[0].first)
        assertEquals(true, events[0].second)
        assertEquals(true, single.channels[0].status)
        assertSame(several, events[1].first)
        assertEquals(null, events[1].second)
    }
}
