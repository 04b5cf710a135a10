package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Which of the home's channel sections are shown: the sections the home last built, grouped by
 * the app that provides them, each on unless the user turned it off; a toggle is kept in the
 * launcher's preferences and read again by the home.
 */
class ChannelCustomizationViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = ChannelProgramRepository.getOrCreate()

    val customizationList: LiveData<List<CustomizationListData>>
        get() = repository.customizationListLiveData

    fun load(context: Context) {
        val removed = PreferenceHelper.getHomeItemsRemovedCategory(context)
        val channels = repository.channelProgramsLiveData.value.orEmpty().mapNotNull { it.list }
        channels.forEach { it.status = it.uid !in removed }
        repository.setCustomizationList(listOf(CustomizationListData(context.packageName, channels)))
    }

    suspend fun turnOnOff(channel: ChannelData, isOn: Boolean, context: Context) {
        channel.status = isOn
        withContext(Dispatchers.IO) {
            // The removed list holds the sections turned off; turning one on takes it out again.
            PreferenceHelper.saveHomeItemsRemovedCategory(context, channel.uid, remove = isOn)
        }
        repository.setChannelData(channel)
    }
}
