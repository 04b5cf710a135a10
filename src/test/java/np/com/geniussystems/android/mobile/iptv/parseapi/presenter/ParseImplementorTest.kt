/*
 * Runs ParseImplementor and SubscriptionImplementor against the server at Backend.url() and reads
 * their results from the shared CategoriesRepo, ConfigParser, ConfigParse and SubscriptionRepo
 * holders. Setup gives the requests a context and an access token whose payload carries user,
 * reseller, subscriber and serial claims. It also clears the LiveData values, so each poll sees
 * only results from this test. Both tests poll with idleUntil until the values arrive.
 */
package np.com.geniussystems.android.mobile.iptv.parseapi.presenter

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import config.AppConfigHolder
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParser
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import subscription.SubscriptionImplementor
import subscriptionstate.SubscriptionRepo
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class ParseImplementorTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = context
        // The claims are Base64 encoded URL-safe with no padding or line breaks, the encoding of a
        // JWT segment; the segments around them only give the token its three dot-separated parts.
        val claims = Base64.encodeToString(
            """{"user_id":7,"reseller_id":1,"subscriber_id":101,"serial":"STB001"}""".toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
        PreferenceUtils.putString(context, "access_token", "Bearer e30.$claims.")
        // These holders outlive a single test, so a value left from an earlier run would end the
        // wait below at once.
        CategoriesRepo.liveCategories.value = null
        CategoriesRepo.filterChannel.value = null
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** The home's start-up loads: the live TV categories (favourites and recents apart) and the channels to filter by. */
    @Test
    fun homeLoadsCategoriesAndChannels() {
        val implementor = ParseImplementor(context)
        implementor.fetchCategories(1)
        implementor.fetchChannels("STB001", "1", 101)
        // Both fetches are started before the wait, so they can finish in either order; the wait
        // ends only when both values are set.
        assertTrue(idleUntil { CategoriesRepo.liveCategories.value != null && CategoriesRepo.filterChannel.value != null })
        assertEquals(listOf("Favourites", "Recent"), CategoriesRepo.liveCategories.value!!.map { it.name })
        assertEquals(listOf("News 24"), ConfigParser.getFavouriteRecords().map { it.name })
        assertTrue(ConfigParse.categories.any { it.hardCodedFlag == ConfigParse.getRecentsFlag() })
        assertTrue(CategoriesRepo.filterChannel.value!!.isNotEmpty())
    }

    /** The box's subscription state reaches the repository that the home's restart check reads. */
    @Test
    fun subscriptionInfoReachesTheRepository() {
        SubscriptionRepo.getSubscriptionLiveData().value = null
        SubscriptionImplementor().getSubscriptionInfo("1", "sub1", "STB001")
        assertTrue(idleUntil { SubscriptionRepo.getSubscriptionLiveData().value != null })
        assertEquals(0, SubscriptionRepo.getSubscriptionLiveData().value!!.isExpiry)
        assertEquals("Cine Plus Basic", SubscriptionRepo.getSubscriptionLiveData().value!!.name)
    }
}
