/*
 * Seeds ChannelProgramRepository with one section, loads the customization list through the view
 * model, turns the section off and loads again. It then checks the reloaded status and the
 * category id that PreferenceHelper keeps as removed from the home.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelCustomizationViewModelTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()

    /** Turning a home section off is kept: the next load (and the home) sees it off. */
    @Test
    fun channelToggleIsKept() = runBlocking {
        val section = ChannelData(uid = "live_tv", category = "Live TV")
        // load builds its list from what this repository holds, so this one section becomes the
        // single entry asserted below.
        ChannelProgramRepository.getOrCreate().setChannelPrograms(listOf(ChannelAndProgramItems(section)))
        val viewModel = ChannelCustomizationViewModel(application)
        viewModel.load(application)
        assertEquals(true, viewModel.customizationList.value!!.single().channels.single().status)

        viewModel.turnOnOff(section, false, application)
        // The list is loaded again, so false here shows the toggle was stored, not only changed on
        // the old list.
        viewModel.load(application)
        assertEquals(false, viewModel.customizationList.value!!.single().channels.single().status)
        assertEquals(listOf("live_tv"), PreferenceHelper.getHomeItemsRemovedCategory(application))
    }
}
