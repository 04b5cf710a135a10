/*
 * One snapshot of a peer download's times and byte counts. P2PLoader fills it and passes it to
 * MediaDownloader.updateProgress, and the class derives time estimates from it.
 */
package app.p2p;

import java.util.Date;

import com.draribex.plugin.adapters.base.ExceptionLogger;

public class RequestProgression {
    Date startTime;
    Date endTime;

    Date firstByteTime;

    /**
     * Placeholders 1 and 2 mean no data and no known size; estimatedRemainingSeconds returns -1
     * while either remains.
     */
    long bytesReceived=1L;
    long totalBytes= 2L;
    String requestId = "";
    int statusCode= 1;

    // Seconds since the first byte, or since the start when no byte has arrived yet.
    private double elapsedSeconds() {
        Date now = new Date();
        Date tmpStartTime = this.firstByteTime;
        if (tmpStartTime == null) tmpStartTime = this.startTime;
        return (now.getTime() - tmpStartTime.getTime()) / 1000.0f;
    }

    public double totalSeconds() {
        Date now = new Date();
        return (now.getTime() - startTime.getTime()) / 1000.0;
    }

    /**
     * Elapsed time since the first byte times the ratio of total to received bytes, minus that
     * elapsed time, rounded to milliseconds. For example, 2 s and 250 of 1000 bytes give 2 × 4 − 2
     * = 6 s.
     */
    public double estimatedRemainingSeconds() {
        if(totalBytes<=2L || bytesReceived<=1L){
           return -1;
        }
        double estimation = elapsedSeconds() * (double) totalBytes / (double) bytesReceived
                - elapsedSeconds();
        double roundedEstimation = Math.round(estimation * 1000.0) / 1000.0f;
        return roundedEstimation;
    }

    public long getBytesReceived()
    {
        return bytesReceived;
    }


    public int getStatusCode(){
        return statusCode;
    }

    public String getRequestId(){
        return requestId;
    }


    public void release(){
        try{
            this.startTime = null;
            this.endTime = null;
            this.firstByteTime = null;
            this.bytesReceived = 0;
            this.totalBytes = 0;
            this.statusCode = 0;
            this.requestId = null;
        }
        catch (Exception e){
            // Set the tag of the message to identify the source of the log
            String tag = "P2P_LOADER_REQUEST_PROGRESSION";
            ExceptionLogger.logError(e, new StringBuilder("Error releasing LoaderRequestProgression resources: "),tag);
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Returns 0 when either timestamp is missing.
     */
    public long firstByteDelayMillis() {
        if (firstByteTime == null || startTime == null) return 0;
        return firstByteTime.getTime() - startTime.getTime();
    }
}
