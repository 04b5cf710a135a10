/*
 * Keeps a most-recent-first list of watched channels in step with a remote recents category.
 * recordChannel either refreshes an existing record, or evicts the last entry when the list is at
 * its limit and then adds, or simply adds. Each remote call runs first, and the local list in
 * ConfigParser changes only in its success callback. After that, the matching category in
 * CategoriesRepo gets a copy of the list and an update time is posted. onResult gets false on a
 * missing category id, a bad record id or any failed call.
 */
package app.livetv

import config.AppConfig
import events.RecentChannelsEvents
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParser
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Categories
import np.com.geniussystems.library.client_sdk_android.model.parseapi.ConfigData
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Records
import np.com.geniussystems.library.client_sdk_android.model.parseapi.UserServiceRecord

object RecentChannelsManager {

    fun recordChannel(channel: ChannelModel, config: ConfigData, serial: String, type: Int, subType: Int, onResult: (Boolean) -> Unit = {}) {
        // The second check also rejects an id that is not a positive integer, such as the string
        // "abc" or 0.
        if (getRecentCategoryId() == null || parseRecentCategoryId() == null) {
            onResult(false)
            return
        }
        // A limit string that is not an integer, such as "ten", falls back to the default from
        // ConfigParse.
        val limit = config.recentChannelsLimit.toIntOrNull() ?: ConfigParse.getDefaultRecentsLimit()
        val current = ConfigParser.getRecentRecords()
        // Each record's identifier is passed to its getIdentifier and compared with channel.id.
        // The first match wins, and later duplicates are left alone.
        val existing = current.firstOrNull { it.getIdentifier(it.identifier) == channel.id }
        when {
            existing != null -> {
                updateExistingRecord(existing, channel, serial, type, subType, onResult)
            }
            // With limit 20 and 20 records the list counts as full. A limit of zero or below sends
            // every new channel here.
            current.size >= limit -> {
                // List is full: drop the oldest entry before adding the new one
                val oldest = current.lastOrNull()
                // An empty list reaches this point only when the limit is zero or negative, so
                // nothing can be added.
                if (oldest == null) {
                    onResult(false)
                    return
                }
                // The remote delete must succeed before the add is tried. A failed delete leaves
                // the list unchanged.
                AppConfig.getInstance().parseService().deleteRecord(serial, type, subType, toUserServiceRecord(oldest)) { result ->
                    when {
                        result.isSuccess() -> {
                            // If this delete succeeds but the following add fails, the old record
                            // stays removed and onResult gets false.
                            ConfigParser.getRecentRecords().remove(oldest)
                            createRemoteRecord(channel, serial, type, subType, onResult)
                        }
                        else -> onResult(false)
                    }
                }
            }
            else -> {
                createRemoteRecord(channel, serial, type, subType, onResult)
            }
        }
    }

    /**
     * Sends a record with order 0 and channel.id as both slug and identifier. It is mirrored
     * locally only after the add succeeds.
     */
    private fun createRemoteRecord(channel: ChannelModel, serial: String, type: Int, subType: Int, onResult: (Boolean) -> Unit) {
        val record = UserServiceRecord(
            null,
            channel.name,
            channel.logo,
            0,
            serial,
            ConfigParse.getServiceId(),
            channel.channelNumber,
            getRecentCategoryId(),
            null,
            channel.id.toString(),
            null,
            channel.id.toString(),
            null,
            null
        )
        AppConfig.getInstance().parseService().addRecord(serial, type, subType, record) { result ->
            if (result.isSuccess()) {
                val localRecord = Records(
                    null,
                    channel.name,
                    channel.logo,
                    null,
                    0,
                    serial,
                    ConfigParse.getServiceId(),
                    channel.channelNumber,
                    channel.id.toString(),
                    null,
                    null,
                    null,
                    channel.id.toString(),
                    null,
                    null,
                    null
                )
                // Index 0 keeps the newest entry first, which the eviction branch relies on.
                ConfigParser.getRecentRecords().add(0, localRecord)
                updateCategoryRecords()
                RecentChannelsEvents.getUpdated()?.postValue(System.currentTimeMillis())
                onResult(true)
            } else {
                onResult(false)
            }
        }
    }

    /**
     * Sends the channel's current details and a new updatedAt. It keeps the record's order,
     * serial, type, options, identifier and createdAt, then moves the record to the front locally.
     */
    private fun updateExistingRecord(existing: Records, channel: ChannelModel, serial: String, type: Int, subType: Int, onResult: (Boolean) -> Unit) {
        val recordId = existing.id
        // Ids may be numbers or strings. For example "42" gives 42, while "abc", 0 or null give 0
        // and the update is refused.
        val recordIntId = when (recordId) {
            is Number -> recordId.toInt()
            is String -> recordId.toIntOrNull() ?: 0
            else -> 0
        }
        if (recordIntId <= 0) {
            onResult(false)
            return
        }
        // The literal Z is only correct because the zone is set to UTC on the next line; otherwise
        // local time would be labelled Z.
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        val now = fmt.format(Date())
        val updated = UserServiceRecord(
            recordId,
            channel.name,
            channel.logo,
            existing.order,
            existing.serial,
            ConfigParse.getServiceId(),
            channel.channelNumber,
            getRecentCategoryId(),
            existing.type,
            channel.id.toString(),
            existing.options,
            existing.identifier,
            existing.createdAt,
            now
        )
        val categoryId = parseRecentCategoryId()
        if (categoryId == null) {
            onResult(false)
            return
        }
        // Unlike add and delete, update takes the numeric category id and record id as arguments.
        AppConfig.getInstance().parseService().updateRecord(serial, type, subType, categoryId, recordIntId, updated) { result ->
            when {
                result.isSuccess() -> {
                    // Move the updated entry to the front
                    ConfigParser.getRecentRecords().remove(existing)
                    existing.updatedAt = updated.updatedAt
                    ConfigParser.getRecentRecords().add(0, existing)
                    updateCategoryRecords()
                    RecentChannelsEvents.getUpdated()?.postValue(System.currentTimeMillis())
                    onResult(true)
                }
                else -> onResult(false)
            }
        }
    }

    private fun getRecentCategoryId(): Any? = findRecentCategory()?.id

    /**
     * A Number is truncated, so 7.9 becomes 7. Zero, negative values, non-numeric strings and
     * other types give null.
     */
    private fun parseRecentCategoryId(): Int? {
        val raw = getRecentCategoryId() ?: return null
        return when (raw) {
            is Number -> raw.toInt().takeIf { it > 0 }
            is String -> raw.toIntOrNull()?.takeIf { it > 0 }
            else -> null
        }
    }

    /**
     * The recents category is the first one whose hardCodedFlag and service both match the values
     * from ConfigParse.
     */
    private fun findRecentCategory(): Categories? =
        CategoriesRepo.getCategories().value.orEmpty().firstOrNull {
            it.hardCodedFlag == ConfigParse.getRecentsFlag() && it.service == ConfigParse.getServiceId()
        }

    private fun updateCategoryRecords() {
        // With no categories loaded there is nothing to update.
        val categories = CategoriesRepo.getCategories().value ?: return
        val category = categories.firstOrNull {
            it.hardCodedFlag == ConfigParse.getRecentsFlag() && it.service == ConfigParse.getServiceId()
        }
        // A copy is stored, so later edits to the recents list do not reach the category until the
        // next call.
        category?.records = ConfigParser.getRecentRecords().toList()
        // Assigning the list back to the value lets observers of the categories see the new
        // records.
        CategoriesRepo.getCategories().value = categories
    }

    private fun toUserServiceRecord(r: Records): UserServiceRecord = UserServiceRecord(
        r.id,
        r.name,
        r.logo,
        r.order,
        r.serial,
        r.service,
        r.number,
        r.pid ?: getRecentCategoryId(),
        r.type,
        r.slug,
        r.options,
        r.identifier,
        r.createdAt,
        r.updatedAt
    )
}
