/*
 * Makes smooth scrolls in a vertical list end with the target item's centre on the list's centre,
 * instead of at an edge.
 */
package np.com.geniussystems.android.stb.lib.login.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A vertical list that scrolls the item it moves to into the middle of the list. */
class CenterLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Returns the distance from the view's centre to the box's centre and ignores
            // snapPreference. For example, a box of 0..1000 and a view at 800..900 give 500 - 850
            // = -350, which moves the item 350 pixels toward the start.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
