package np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel

import androidx.lifecycle.MutableLiveData

import np.com.geniussystems.library.client_sdk_android.model.parseapi.Categories
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Records

/**
 * The user's categories from the parse configuration, for the whole process; null until loaded
 * and again after a logout or a fresh start clears them.
 */
object CategoriesRepo {
    /** Every category, the recents and favourites among them. */
    val categoryListLiveData = MutableLiveData<List<Categories>?>()

    /** The categories the live-TV screen lists. */
    val liveCategories = MutableLiveData<List<Categories>?>()

    /** The category in view. */
    val categoryLiveData = MutableLiveData<Categories?>()

    /** The channel records that the category in view filters to. */
    val filterChannel = MutableLiveData<List<Records>?>()

    fun getCategories(): MutableLiveData<List<Categories>?> = categoryListLiveData

    fun getAllCategories(): MutableLiveData<List<Categories>?> = categoryListLiveData

    fun getActiveCategories(): MutableLiveData<List<Categories>?> = liveCategories
}
