/*
 * Represents one displayable result with a numeric status code, a header and a message. Both
 * secondary constructors go through StatusResult, so textual statuses are converted in one place,
 * and getStatusLabel turns the code back into text.
 */
package np.com.geniussystems.diagnosticlib.model.report

import status.StatusResult
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ResultMessage(
    @Expose
    @SerializedName("status")
    var status: Int,
    @Expose
    @SerializedName("header")
    var header: String,
    @Expose
    @SerializedName("message")
    var message: String
) {

    companion object {
        const val OKAY = 0
        const val ERROR = -1
        const val WARNING = 1
        const val ISSUE = 2
    }

    /**
     * Delegates through a StatusResult, so the textual status follows the same mapping as the
     * two-argument constructor.
     */
    constructor(status: String, header: String, message: String): this(header, StatusResult(status, message))

    // Maps a textual status to its numeric code; unknown values become ISSUE
    constructor(header: String, result: StatusResult): this(
        when (result.status().lowercase()) {
            "ok" -> OKAY
            "warning", "ph", "lh" -> WARNING
            "error" -> ERROR
            else -> ISSUE
        },
        header,
        result.message()
    )

    /**
     * Any code other than OKAY, ERROR or WARNING, including ISSUE, yields "issue".
     */
    fun getStatusLabel(): String {
        return when (status) {
            OKAY -> "okay"
            ERROR -> "error"
            WARNING -> "warning"
            else -> "issue"
        }
    }

}
