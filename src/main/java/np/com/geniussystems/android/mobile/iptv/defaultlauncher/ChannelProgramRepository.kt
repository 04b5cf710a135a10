/*
 * Keeps the channel, program and customization state in one lazily created instance returned by
 * getOrCreate, so values set from one screen stay visible to every other caller until replaced.
 * Each setter writes the value of a private ContentState. The matching public property returns
 * that same object typed only as LiveData, so observers receive each new value but cannot set one
 * themselves.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.lifecycle.LiveData
import np.com.androidtv.ui.tvShows.ContentState

class ChannelProgramRepository private constructor() {
    private val channelProgramsData: ContentState<List<ChannelAndProgramItems>> by lazy { ContentState() }
    /**
     * This is the same object as channelProgramsData, widened to LiveData so that only
     * setChannelPrograms can write to it.
     */
    private val channelProgramsItemsLiveData: LiveData<List<ChannelAndProgramItems>> by lazy {
        channelProgramsData
    }
    private val channelDataSource: ContentState<ChannelData> by lazy { ContentState() }
    private val channelLiveData: LiveData<ChannelData> by lazy { channelDataSource }
    private val programItemSource: ContentState<ChannelAndProgramItems> by lazy { ContentState() }
    private val channelAndProgramLiveData: LiveData<ChannelAndProgramItems> by lazy { programItemSource }
    private val customizationSource: ContentState<List<CustomizationListData>> by lazy { ContentState() }
    private val customizationLiveData: LiveData<List<CustomizationListData>> by lazy { customizationSource }
    val channelAndProgramLiveDataValue: LiveData<ChannelAndProgramItems>
        get() = channelAndProgramLiveData

    /**
     * The given item replaces the current value, and observers of channelAndProgramLiveDataValue
     * receive it.
     */
    fun setProgramItem(removeData: ChannelAndProgramItems) {
        programItemSource.value = removeData
    }

    fun setChannelData(removeData: ChannelData) {
        channelDataSource.value = removeData
    }

    val channelLiveDataValue: LiveData<ChannelData>
        get() = channelLiveData

    fun setCustomizationList(newData: List<CustomizationListData>) {
        customizationSource.value = newData
    }

    val customizationListLiveData: LiveData<List<CustomizationListData>>
        get() = customizationLiveData

    fun setChannelPrograms(newData: List<ChannelAndProgramItems>) {
        channelProgramsData.value = newData
    }

    val channelProgramsLiveData: LiveData<List<ChannelAndProgramItems>>
        get() = channelProgramsItemsLiveData

    companion object {
        @Volatile
        private var channelProgramRepository: ChannelProgramRepository? = null

        fun getOrCreate(): ChannelProgramRepository {
            return channelProgramRepository ?: synchronized(this) {
                channelProgramRepository ?: ChannelProgramRepository().also { channelProgramRepository = it }
            }
        }
    }
}
