/*
 * Pairs a video's height and width, either of which may be null.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep

@Keep
data class VideoDetails(val height: Int?, val width: Int?)
