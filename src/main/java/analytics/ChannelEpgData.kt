package analytics

import android.os.Bundle

/**
 * The parameters of a live TV analytics event: the channel or item chosen, its category, and the
 * screen and section it was chosen on. Only the values set are sent.
 */
class ChannelEpgData private constructor(private val params: Map<String, String>) {

    fun toBundle(): Bundle = Bundle().apply { params.forEach { (key, value) -> putString(key, value) } }

    class Builder {
        private val params = LinkedHashMap<String, String>()

        fun channelName(name: String?) = put("channel_name", name)

        fun category(category: String?) = put("category", category)

        fun itemName(name: String?) = put("item_name", name)

        fun section(section: String?) = put("section", section)

        fun screenName(screenName: String?) = put("screen_name", screenName)

        fun build() = ChannelEpgData(LinkedHashMap(params))

        private fun put(key: String, value: String?): Builder {
            if (value != null) params[key] = value
            return this
        }
    }
}
