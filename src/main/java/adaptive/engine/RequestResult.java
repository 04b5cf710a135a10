/*
 * Holds the outcome of one download (success flag, start and end times, byte count, status code
 * and received bytes) and derives a bitrate from them; release resets every field.
 */
package adaptive.engine;

import com.draribex.plugin.core.net.InvalidHTTPResponseException;
import com.draribex.plugin.adapters.base.ExceptionLogger;

import java.util.Date;

public class RequestResult {
    InvalidHTTPResponseException error;
    boolean success;
    Date startDate;
    Date endDate;
    long bytesReceived;
    long statusCode;
    byte[] data;

    /**
     * The byte count and status arrive as int and are widened to long; the error field is not set
     * here and stays null.
     */
    public RequestResult(boolean success, Date startDate, Date endDate, int bytesReceived, int statusCode, byte[] data) {
        this.success = success;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bytesReceived = bytesReceived;
        this.statusCode = statusCode;
        this.data = data;
    }

    /**
     * When endDate is null the current time is used, so a running download gets its bitrate so
     * far. Example: 125000 bytes over 500 ms is 1,000,000 bits, or 2000 per ms, giving 2,000,000
     * bits per second. 1000 bytes over 3 ms is 8000 / 3 = 2666.67, rounded to 2667, giving
     * 2,667,000. Without a start date the result is 0.0.
     */
    public double getBitrate() {
        Date endTime = this.endDate;
        if (endTime == null) {
            endTime = new Date();
        }
        if (this.startDate != null) {
            // bits per millisecond, rounded, then scaled to bits per second
            float bits = this.bytesReceived * 8L * 1.0f;
            long duration = endTime.getTime() - this.startDate.getTime();
            if (duration == 0L) {
                // under one millisecond elapsed; count it as one millisecond
                duration = 1L;
            }
            return Math.round(bits / (duration * 1.0f)) * 1000L;
        }
        return 0.0;
    }

    public long getBytesReceived() {
        return this.bytesReceived;
    }

    public byte[] getData() {
        return this.data;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void release() {
        try {
            this.startDate = null;
            this.endDate = null;
            if (this.data != null) {
                this.data = null;
            }
            if (this.error != null) {
                this.error = null;
            }
            this.success = false;
            this.bytesReceived = 0;
            this.statusCode = 0;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing DraribexRequestResult resources: "), "QUANTEE_REQUEST_RESULT");
        }
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
