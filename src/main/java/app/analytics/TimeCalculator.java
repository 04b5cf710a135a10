/*
 * Derives a time as bytes received divided by divider, plus offsettime; integer division.
 */
package app.analytics;

import adaptive.engine.RequestResult;

public abstract class TimeCalculator {
    public static long computeTime(RequestResult request, long divider, long offsettime) {
        return (request.getBytesReceived() / divider) + offsettime;
    }
}
