/*
 * Stores launcher data in one private SharedPreferences file. Lists and models are saved as Gson
 * JSON strings under fixed keys and decoded back into typed lists or models, while plain accessors
 * handle string, boolean and int values for other keys. Writes use apply, so they return before
 * the data reaches disk. The save methods that wrap their work in try swallow any exception, and
 * among the readers only getUserDetails catches parse errors.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import np.com.geniussystems.library.client_sdk_android.model.DynamicMenuItems
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel

object PreferenceHelper {

    /**
     * Removes every key in the file, including those written through putBoolean and putInt.
     */
    fun clearAll(context: Context) {
        val prefs = context.getSharedPreferences("smart_tv_launcher_data_pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.clear()
        editor.apply()
    }

    fun getBannerResponse(context: Context): List<BannerImageModel> {
        // When the key is absent, the empty default makes Gson return null, and the elvis turns
        // that into an empty list.
        return getString(context, "smart_tv_banner_response", "")?.let { json ->
            Gson().fromJson<MutableList<BannerImageModel>>(json, object : TypeToken<MutableList<BannerImageModel>>() {}.type)
        } ?: mutableListOf()
    }

    fun getDynamicMenuResponse(context: Context): List<DynamicMenuItems> {
        return getString(context, "smart_tv_dynamic_menu", "")?.let { json ->
            Gson().fromJson<MutableList<DynamicMenuItems>>(json, object : TypeToken<MutableList<DynamicMenuItems>>() {}.type)
        } ?: mutableListOf()
    }

    /**
     * Returns the strings that saveHomeItemsRemovedCategory accumulates, or an empty list if none
     * are stored.
     */
    fun getHomeItemsRemovedCategory(context: Context): List<String> {
        return getString(context, "smart_tv_channel_customization_data_list", "")?.let { json ->
            Gson().fromJson<MutableList<String>>(json, object : TypeToken<List<String>>() {}.type)
        } ?: mutableListOf()
    }

    fun getUserDetails(context: Context): UserDetailModel? {
        // A parse failure here is caught and becomes null, and so does an absent key.
        return try {
            getString(context, "smart_tv_user_details", "")?.let { json ->
                Gson().fromJson<UserDetailModel>(json, object : TypeToken<UserDetailModel>() {}.type)
            }
        } catch (e: Exception) {
            null
        }
    }
    /**
     * A null list is written as the JSON text null, which getBannerResponse decodes to null and
     * then to an empty list.
     */
    fun saveBannerImages(context: Context, list: List<BannerImageModel>?){
        try {
            putString(context = context, key = "smart_tv_banner_response", value = Gson().toJson(list))
        } catch (_: Exception){}
    }
    fun saveDynamicMenuItems(context: Context,value: List<DynamicMenuItems>){
        try {
            putString(context = context, key = "smart_tv_dynamic_menu", value = Gson().toJson(value))
        } catch (_: Exception){}
    }
    /**
     * Reads the current list, adds or removes value, and writes the whole list back. Adding does
     * not check for duplicates, so adding "a" twice stores ["a","a"], and removing drops only the
     * first match.
     */
    fun saveHomeItemsRemovedCategory(context: Context,value: String, remove: Boolean = false){
        val existingUidList = getString(context = context, key = "smart_tv_channel_customization_data_list", "")?.let { json ->
            Gson().fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type)
        } ?: mutableListOf()
        if (remove)
            existingUidList.remove(value)
        else
            existingUidList.add(value)
        putString(context = context, key = "smart_tv_channel_customization_data_list", value = Gson().toJson(existingUidList))
    }
    /**
     * The launcher's app positions from the server, as AppDrawerFragment reads them back.
     */
    fun saveLauncherApps(context: Context, value: DesiredPositions?) {
        // A null value is written as the JSON text null.
        try {
            putString(context = context, key = "smart_tv_launcher_app_list", value = Gson().toJson(value))
        } catch (_: Exception){}
    }
    /**
     * A null model is written as the JSON text null and reads back as null from getUserDetails.
     */
    fun saveUserDetails(context: Context, model: UserDetailModel?){
        try {
            putString(context = context, key = "smart_tv_user_details", value = Gson().toJson(model))
        } catch (_: Exception){}
    }


    /**
     * Every accessor opens the same file name in MODE_PRIVATE. apply updates the in-memory copy at
     * once, so a read right after a write sees the new value.
     */
    fun putString(context: Context, key: String, value: String?) {
        val prefs = context.getSharedPreferences("smart_tv_launcher_data_pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Passing a null value removes the key, so a later getString returns its default.
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * defValue is returned only when the key is absent.
     */
    fun getString(context: Context, key: String, defValue: String): String? {
        val prefs = context.getSharedPreferences("smart_tv_launcher_data_pref", Context.MODE_PRIVATE)
        return prefs.getString(key, defValue)
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        val prefs = context.getSharedPreferences("smart_tv_launcher_data_pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Throws ClassCastException if the key holds a value of another type, such as one written by
     * putInt.
     */
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        val prefs = context.getSharedPreferences("smart_tv_launcher_data_pref", Context.MODE_PRIVATE)
        return prefs.getBoolean(key, defaultValue)
    }

    fun putInt(context: Context, key: String, value: Int) {
        val prefs = context.getSharedPreferences("smart_tv_launcher_data_pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Throws ClassCastException if the key holds a value that is not an int.
     */
    fun getInt(context: Context, key: String, defaultValue: Int): Int {
        val prefs = context.getSharedPreferences("smart_tv_launcher_data_pref", Context.MODE_PRIVATE)
        return prefs.getInt(key, defaultValue)
    }

}
