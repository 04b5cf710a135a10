/*
 * Carries the arguments for one background DASH segment fill and, when run, passes them unchanged
 * to ManifestParser.processSegments. That method lists the segments from startSegment up to, but
 * not including, endSegment into segmentList. ManifestParser.buildManifest creates it for
 * on-demand representations with more than 30 segments, with startSegment 30 and endSegment the
 * full count. It then submits the task to its single-thread executor.
 */
package app.dash;

import settings.VariableSettings;
import dash.DashRepresentation;
import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.dash.DashSegmentIndex;
import androidx.media3.exoplayer.dash.manifest.Representation;

public final class SegmentTask implements Runnable {

    //======================================================================================================================
    // FIELDS
    //======================================================================================================================

    public final long startSegment;
    public final long endSegment;
    /**
     * Added to each loop index to get the real segment number; buildManifest passes the index's
     * first segment number.
     */
    public final long timeOffset;
    public final DashSegmentIndex representation;
    public final Representation.MultiSegmentRepresentation source;
    /**
     * Multiplier from microseconds to seconds for segment start times and durations; buildManifest
     * passes 1e-6.
     */
    public final double durationScale;
    public final Period period;
    /**
     * Multiplier applied to period.startMs; buildManifest passes 1e-3, which gives seconds.
     */
    public final double timescale;
    /**
     * setIndex and trackIndex are the adaptation-set and representation positions stored in each
     * MediaSegment.
     */
    public final int setIndex;
    public final int trackIndex;
    public final AdaptationSet adaptationSet;
    /**
     * The same DashRepresentation is already in the returned manifest, so segments appear there
     * while this task runs.
     */
    public final DashRepresentation segmentList;
    public final VariableSettings settings;

    //======================================================================================================================
    // CONSTRUCTOR
    //======================================================================================================================

    public SegmentTask(long startSegment, long endSegment, long timeOffset, DashSegmentIndex representation, Representation.MultiSegmentRepresentation source, double durationScale,
                       Period period, double timescale, int setIndex, int trackIndex, AdaptationSet adaptationSet,
                       DashRepresentation segmentList, VariableSettings settings) {
        this.startSegment = startSegment;
        this.endSegment = endSegment;
        this.timeOffset = timeOffset;
        this.representation = representation;
        this.source = source;
        this.durationScale = durationScale;
        this.period = period;
        this.timescale = timescale;
        this.setIndex = setIndex;
        this.trackIndex = trackIndex;
        this.adaptationSet = adaptationSet;
        this.segmentList = segmentList;
        this.settings = settings;
    }

    //======================================================================================================================
    // OVERRIDE
    //======================================================================================================================

    @Override
    public final void run() {

        ManifestParser.processSegments(startSegment, endSegment, timeOffset, representation, source, durationScale,
                period, timescale, setIndex, trackIndex, adaptationSet, segmentList, settings);
    }

}
