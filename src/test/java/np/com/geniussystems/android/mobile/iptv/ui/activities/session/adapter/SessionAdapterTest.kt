/*
 * Creates and binds a one-item SessionAdapter directly, then reads the holder's device id and date
 * views. A start time that parses is shown reformatted, and text that does not parse is shown
 * unchanged.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.session.adapter

import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import java.util.Locale
import np.com.geniussystems.library.client_sdk_android.model.session.SessionModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionAdapterTest {
    private fun bind(session: SessionModel): SessionAdapter.SessionViewHolder {
        val adapter = SessionAdapter(listOf(session))
        val holder = adapter.onCreateViewHolder(FrameLayout(ApplicationProvider.getApplicationContext()), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder
    }

    @Test
    fun showsTheDeviceAndTheSessionStartInReadableForm() {
        // The month name follows the default locale, so it is fixed to US; 2026-03-04 18:05:09
        // then reads Mar 04, 2026 18:05:09.
        Locale.setDefault(Locale.US)
        val holder = bind(SessionModel("living-room-box", "2026-03-04 18:05:09"))
        assertEquals("living-room-box", holder.deviceIdView.text.toString())
        assertEquals("Mar 04, 2026 18:05:09", holder.dateView.text.toString())
    }

    @Test
    fun keepsADateThatDoesNotParseAsItCame() {
        assertEquals("yesterday", bind(SessionModel("box", "yesterday")).dateView.text.toString())
    }
}
