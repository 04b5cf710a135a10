/*
 * Covers the rent path of the movie purchase flow. The loading activity is started with a movie
 * and the RENT payment type. The purchase activity is then built from the exact intent the loading
 * activity started, and its result code and intent are fed back to the loading activity. The
 * purchase activity is only set up and never completes a payment, so the loading activity must
 * finish and pass RESULT_CANCELED on.
 */
package np.com.androidtv.ui.movie.detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchase.PurchaseLauncher
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailBuyLoadingActivityTest {

    /** Renting a movie opens the purchase screen; left unpaid, the detail screen gets RESULT_CANCELED. */
    @Test
    fun rentLeftUnpaidIsCancelled() {
        val movie = MovieDetailModel(id = 7, name = "River Song", slug = "river-song", price = 99.0)
        val intent = Intent(ApplicationProvider.getApplicationContext(), DetailBuyLoadingActivity::class.java)
            .putExtra("ARGS_MOVIE", movie)
            .putExtra("ARGS_PAYMENT_TYPE", DetailBuyLoadingActivity.PaymentType.RENT)
        val loading = Robolectric.buildActivity(DetailBuyLoadingActivity::class.java, intent).setup().get()
        // Moves the main looper's clock on by 300 ms so that any delayed step before the purchase
        // screen is launched has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        val started = shadowOf(loading).nextStartedActivityForResult
        val purchase = Robolectric.buildActivity(PurchaseLauncher.PurchaseActivity::class.java, started.intent).setup().get()
        val answer = shadowOf(purchase).resultCode
        shadowOf(loading).receiveResult(started.intent, answer, shadowOf(purchase).resultIntent)

        assertTrue(loading.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(loading).resultCode)
    }
}
