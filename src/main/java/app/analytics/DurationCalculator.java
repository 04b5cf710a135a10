/*
 * Derives a duration as bytes received divided by divider, plus offsettime, using integer
 * division.
 */
package app.analytics;

import app.p2p.RequestProgression;

public abstract class DurationCalculator {
    public static long computeDuration(RequestProgression request, long divider, long offsettime) {
        return request.getBytesReceived() / divider + offsettime;
    }
}
