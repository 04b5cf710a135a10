/*
 * Room type converters that store ProviderInfo and Rated as Gson JSON strings and string lists as
 * comma-joined text; Room calls each pair in both directions when writing and reading columns.
 */
package np.com.geniussystems.android.stb.nettvprime.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import domain.ProviderInfo
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated

class AppTypeConverters {
    private val gson = Gson()

    // ProviderInfo <-> JSON
    @TypeConverter
    fun providerToJson(provider: ProviderInfo?): String = gson.toJson(provider)

    @TypeConverter
    fun toProvider(json: String?): ProviderInfo? =
        if (json.isNullOrEmpty()) null else gson.fromJson(
            json,
            object : TypeToken<ProviderInfo>() {}.type
        )

    // List<String> <-> CSV
    @TypeConverter
    fun joinList(list: List<String>?): String? = list?.joinToString(",")

    /**
     * Elements must not contain commas; an empty list is stored as "" and reads back as
     * listOf("").
     */
    @TypeConverter
    fun splitList(joined: String?): List<String>? = joined?.split(",")

    // Rated <-> JSON
    @TypeConverter
    fun ratedToJson(rated: Rated?): String = gson.toJson(rated)

    @TypeConverter
    fun toRated(json: String?): Rated? =
        if (json.isNullOrEmpty()) null else gson.fromJson(json, object : TypeToken<Rated>() {}.type)
}
