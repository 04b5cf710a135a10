package np.com.geniussystems.library.client_sdk_android.model.channel

import java.text.ParseException
import java.util.Calendar
import java.util.Date
import np.com.geniussystems.library.client_sdk_android.utils.EpgDateUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Represents EPG Data in the EPG Json and this class is used to parse the EPG response.
 *
 * @property epgData represents complete EPG Json.
 * @property currentEpgModels it will be a current list of channel epg models, this will be
 * dynamically changed when we have EPG Data.
 * @property currentResponse this will be the current response model of the EPG Data
 * (channel epg models for specific date)
 */
class EpgData(private val epgData: String) {
    private var currentEpgModels: MutableList<ChannelEpgModel> = mutableListOf()
    private var currentResponse: EpgResponse? = null

    /**
     * This function is used to parse the EPG Response and return as list of EPGResponses.
     *
     * @return it returns a list of epg responses based on date and time.
     */
    @Throws(JSONException::class)
    fun parseEpgResponses(): List<EpgResponse> {
        val epgModels = mutableListOf<ChannelEpgModel>()
        val epgResponses = mutableListOf<EpgResponse>()
        currentResponse = null

        // Each key under "result" is a date, and its value is an array of that day's programmes in
        // start order.
        val jsonObject = JSONObject(epgData).getJSONObject("result")
        var startDate: Date?
        val timeFormat = EpgDateUtils.timeFormat()
        val dayFormat = EpgDateUtils.dayFormat()
        val calendar = Calendar.getInstance()
        var date: String?
        for (dayIndex in 0 until jsonObject.length()) {
            date = jsonObject.names()?.getString(dayIndex)
            val jsonArray = jsonObject.getJSONArray(date.toString())
            var e = 0

            while (e < jsonArray.length()) {

                val epgModel = ChannelEpgModel()

                val epgJsonObject = jsonArray.getJSONObject(e)
                // A missing key makes these getters throw JSONException, which aborts the whole
                // parse.
                epgModel.cast = epgJsonObject.getString("cast")
                epgModel.startTime = epgJsonObject.getString("time")
                epgModel.programmeName = epgJsonObject.getString("programme_name")
                epgModel.epgId = epgJsonObject.getInt("id")

                try {
                    startDate = EpgDateUtils.parseStartDate(
                        timeFormat,
                        dayFormat,
                        date,
                        epgJsonObject.getString("time")
                    )
                    epgModel.startDate = startDate

                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }

                // A programme ends when the next entry in the same day's array starts. The last
                // entry has no successor, so it ends at "00:00:00".
                try {
                    epgModel.endTime = jsonArray.getJSONObject(e + 1).getString("time")
                } catch (ex: Exception) {
                    epgModel.endTime = "00:00:00"
                }

                try {
                    // The end time is parsed against the same date key as the start, and moves to
                    // the next day when it falls before the start (or, for the day's last entry, at it).
                    epgModel.endDate =
                        EpgDateUtils.parseStartDate(timeFormat, dayFormat, date, epgModel.endTime)
                    val start = epgModel.startDate
                    val end = epgModel.endDate
                    if (start != null && end != null && (end.before(start) || end == start && e == jsonArray.length() - 1)) {
                        val endCalendar = Calendar.getInstance()
                        endCalendar.time = end
                        endCalendar.add(Calendar.DATE, 1)
                        epgModel.endDate = endCalendar.time
                    }
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }

                if (epgModel.startDate != null) epgModels.add(epgModel)
                e++
            }
        }

        var previousDate: Date? = null
        for (i in 0 until epgModels.size) {
            val model = epgModels[i]

            val cDate = model.startDate
            // Date.date is only the day of month, so consecutive programmes with the same day
            // share one group, and any change in the day opens a new one.
            if (previousDate != null && cDate!!.date == previousDate.date) {
                //skip creating new currentEpgResponse
            } else {
                // Finish the previous group before starting a new one. The final group is added
                // below, so empty input returns an empty list.
                if (currentResponse != null) {
                    epgResponses.add(currentResponse!!)
                }
                currentResponse = EpgResponse()
                currentEpgModels = ArrayList()

                cDate?.let { calendar.time = it }

                currentResponse!!.epgDate = EpgDateUtils.formatEpgDate(calendar)
                currentResponse!!.channelEpgModels = currentEpgModels
            }
            previousDate = cDate

            // Needs a non-null start date. A programme running now becomes LIVE, one
            // already started becomes DVR, and one not yet started becomes EPG.
            if (model.startDate!!.before(Date()) && model.endDate?.after(Date()) == true) {
                model.epgType = EPGTYPE.LIVE
            } else if (model.startDate!!.before(Date())) {
                model.epgType = EPGTYPE.DVR
            } else {
                model.epgType = EPGTYPE.EPG
            }

            currentEpgModels.add(model)

            if (i == epgModels.size - 1) {
                currentResponse!!.channelEpgModels = currentEpgModels
                epgResponses.add(currentResponse!!)
            }
        }
        return epgResponses
    }

    enum class EPGTYPE {
        EPG, DVR, LIVE
    }

}
