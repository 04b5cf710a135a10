/*
 * Prints details of each media load start to standard output, and leaves every other listener
 * callback at its interface default.
 */
package com.draribex.media3exoplayer;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

public class DraribexMediaSourceEventListener implements MediaSourceEventListener {

    /**
     * Prints each argument on its own line. The media period id goes through String.valueOf, so a
     * null id prints as "null" instead of throwing.
     */
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Implementation for when load starts
        System.out.println("Loading new segment");
        System.out.println(windowIndex);
        System.out.println(String.valueOf(mediaPeriodId));
        System.out.println(loadEventInfo.toString());
        System.out.println(mediaLoadData.toString());
    }
}
