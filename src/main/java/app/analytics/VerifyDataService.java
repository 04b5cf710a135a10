/*
 * Spot-checks downloaded data by fetching a small byte range of the same resource over HTTP and
 * comparing it byte for byte with the client's copy. verify() picks the range, fetchRange()
 * requests it with a Range header, and matchesRange() compares the bytes; an IOException along the
 * way makes verify() return false.
 */
package app.analytics;

import java.io.IOException;

import common.Logger;
import adaptive.engine.InputRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VerifyDataService {


    private long minRangeSize = 206;


    private byte[] fetchRange(InputRequest inputRequest, TimeRange range) throws IOException {

        // A positive byte-range start on the request shifts the offsets to address the same bytes
        // in the full resource; this mutates range.
        if(inputRequest.getByteRange() != null && inputRequest.getByteRange().getStart() > 0){
            range.start += inputRequest.getByteRange().getStart();
            range.end +=  inputRequest.getByteRange().getStart();
        }
        // Create a new OkHttpClient
        OkHttpClient client = new OkHttpClient();

        // Build the request
        Request.Builder builder = new Request.Builder()
                .url(inputRequest.getOriginUrl().toString());
        builder.addHeader("Range", "bytes=" + range.start + "-" + range.end);
        Request request = builder.build();

        // Send the request and get the response
        Response response = client.newCall(request).execute();
        // Only 2xx answers return a body; others are closed and reported as IOException.
        if(response.code() >= 200 && response.code() < 300 ){
            return response.body().bytes();
        }else{
            response.close();
            throw new IOException("[DL] Server can not send data to validate");
        }
    }

    private TimeRange pickRange(long maxRange) {
        // Below 412 bytes the span 0 to maxRange-1 is used. Otherwise, for maxRange 1000 the start
        // falls in 206..794 and the end is start+206.
        if (maxRange < 2 * minRangeSize) {
            return new TimeRange(0, maxRange - 1);
        }else{
            // pick a random start offset
            long startRangeValue = (long) (Math.random() * (maxRange - minRangeSize - minRangeSize + 1)) + minRangeSize;
            return new TimeRange(startRangeValue, startRangeValue + minRangeSize);

        }

    }

    private boolean matchesRange(TimeRange range, byte[] clientData, byte[] serverData) {
        long clientDataStartAt = range.start;
        // Loops over serverData's length, comparing it with clientData from range.start on.
        for (int i = 0; i < serverData.length; i++) {
            if (clientData[(int) clientDataStartAt + i] != serverData[i]) {
                return false;
            }
        }
        return true;
    }

    public void release(){
        try {
            Logger.info("VERIFY_DATA" , "Releasing VerifyDataService resources");
            minRangeSize =  206;
            Logger.info("VERIFY_DATA", "VerifyDataService resources have been released");
        } catch (Exception e) {
            Logger.error("VERIFY_DATA", "Error releasing VerifyDataService resources: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean verify(InputRequest inputRequest, byte[] clientData, long maxRange){
        TimeRange range = pickRange(maxRange);
        byte[] serverData;
        boolean validated = false;
        try {
            // A copy is passed because fetchRange may shift its offsets, while the comparison
            // needs the unshifted start.
            serverData = fetchRange(inputRequest, new TimeRange(range.start, range.end));
            validated = matchesRange(range, clientData, serverData);
        } catch (IOException e) {

        }
        return validated;
    }


}
