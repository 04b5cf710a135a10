/*
 * Turns media3 DASH manifests and HLS playlists into the plugin's DashManifest and HlsManifest
 * segment lists. For DASH, buildManifest first settles clockDrift: when a UtcTiming element is
 * present and no drift is known, it starts a sync and polls timeSynced until a direct value, a
 * fetched server time or the local-clock fallback sets it. It then lists segments per period,
 * adaptation set and representation, handing the tail of long on-demand lists to a single-thread
 * executor through SegmentTask, which calls back into processSegments. For HLS, buildHlsManifest
 * registers variants from a multivariant playlist or appends media playlist segments.
 */
package app.dash;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draribex.plugin.manifest.DASH.parser.Loader;
import com.draribex.plugin.manifest.DASH.parser.ParserException;
import com.draribex.plugin.manifest.DASH.parser.UriLoadable;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import dash.DashManifest;
import dash.DashRepresentation;
import dash.MediaSegment;
import dash.TrackGroup;
import dash.TrackSet;

import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.dash.DashSegmentIndex;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.exoplayer.dash.manifest.Representation;
import androidx.media3.exoplayer.dash.manifest.UtcTimingElement;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import hls.HlsManifest;
import hls.HlsTrack;
import hls.HlsTrackSet;

import androidx.media3.exoplayer.hls.playlist.HlsPlaylist;

import settings.VariableSettings;

import common.Assertions;
import common.Formatter;
import common.ExceptionUtils;
import common.Logger;
import core.PluginContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManifestParser {

    //======================================================================================================================
    // FIELDS
    //======================================================================================================================

    private volatile long clockDrift = C.TIME_UNSET;

    /**
     * Receives the load-started and load-completed events for the UTC time request, from
     * startLoading and onTimeLoaded.
     */
    private MediaSourceEventListener.EventDispatcher eventDispatcher = new MediaSourceEventListener.EventDispatcher();

    /**
     * Volatile so the polling loop in buildManifest sees writes made from other threads; it is
     * cleared before a sync and set again by setClockDrift or recordSyncError.
     */
    private volatile boolean timeSynced = true;

    /**
     * A single thread, so the SegmentTask fills queued by buildManifest run one at a time in
     * submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * This field and clockDrift use C.TIME_UNSET as unset. buildManifest compares
     * clockDrift with it to decide whether to sync.
     */
    public long manifestTimeOffset = C.TIME_UNSET;

    //======================================================================================================================
    // RUNNABLES & CALLBACKS
    //======================================================================================================================
    public static void processSegments(long startLoop, long endLoop, long timeOffset, DashSegmentIndex representation, Representation.MultiSegmentRepresentation source,
                                        double v, Period period, double timeScale, int i, int j, AdaptationSet adaptationSet, DashRepresentation segmentList, VariableSettings settings) {

        // Public entry point for SegmentTask.run; the arguments pass straight to fillSegments.
        fillSegments(startLoop, endLoop, timeOffset, representation, source,
                v, period, timeScale, i, j, adaptationSet, segmentList, settings);
    }

    /**
     * Lists segment numbers startLoop + timeOffset up to endLoop - 1 + timeOffset into segmentList
     * and trims the list to settings.segmentWindow after each add. The start time is getTimeUs(n)
     * * v, shifted by period.startMs * timeScale when the period starts after zero, or else by the
     * presentation offset in seconds, then rounded to two places. The duration is getDurationUs *
     * v. The first exception is logged and ends the loop, and segments already added stay.
     */
    private static void fillSegments(long startLoop, long endLoop, long timeOffset, DashSegmentIndex representation, Representation.MultiSegmentRepresentation source,
                               double v, Period period, double timeScale, int i, int j, AdaptationSet adaptationSet, DashRepresentation segmentList, VariableSettings settings) {

        long k = startLoop;
        while (k < endLoop) {
            try {
                long now0 = System.nanoTime();

                // k is relative; adding the index's first segment number gives the real number, so
                // k 30 with first number 1 asks for segment 31.
                long n = k + timeOffset;

                long new0 = System.nanoTime();

                RangedUri segmentUri = representation.getSegmentUrl(n);

                now0 = System.nanoTime();

                double time = source.getTimeUs(n) * v;
                // With v at 1e-6, a getTimeUs of 4,000,000 gives 4.0 s before any period shift.
                double duration = roundTo(time, 2);

                now0 = System.nanoTime();

                // The period start takes precedence over the presentation offset: with startMs
                // 10,000 and timeScale 1e-3, a segment at 4.0 s lands at 14.0.
                if (period.startMs > 0) {
                    duration = roundTo((period.startMs * timeScale) + time, 2);
                } else if (source.presentationTimeOffsetUs > 0) {
                    duration = roundTo((source.presentationTimeOffsetUs * 1e-6) + time, 2);
                }


                new0 = System.nanoTime();

                double segmentDur = (double) (representation.getDurationUs(n, C.TIME_UNSET)) * v;


                new0 = System.nanoTime();

                // The type string is "video" only for video adaptation sets, and every other type
                // is labelled "audio". The last argument truncates the start time, so 14.57 s
                // becomes 14.
                MediaSegment segment = new MediaSegment(
                        period.startMs,
                        i,
                        j,
                        duration,
                        segmentDur,
                        segmentUri.resolveUriString(source.baseUrls.get(0).url),
                        adaptationSet.type == C.TRACK_TYPE_VIDEO ? "video" : "audio",
                        (long) duration
                );


                now0 = System.nanoTime();

                segmentList.addSegment(segment);


                now0 = System.nanoTime();

                segmentList.removeOldSegments(settings.segmentWindow);

            } catch (Exception e) {
                ExceptionLogger.logError(e, new StringBuilder("Error in segment executor: "), "ManifestParser");
                // One failing segment ends the whole background fill instead of moving on to the
                // next number.
                break;
            }
            k++;
        }

    }




    //======================================================================================================================
    // HANDLING MANIFESTS
    //======================================================================================================================

    private void recordSyncError(IOException error) {

        // Falls back to the device wall clock. The drift is wall-clock ms minus elapsed-since-boot
        // ms, the same shape as the server time minus elapsed time in onTimeLoaded. Setting
        // timeSynced releases the wait in buildManifest, and the error itself is not used.
        clockDrift = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        timeSynced = true;

    }

    /**
     * Each successful sync path ends here, which both stores the drift and lets buildManifest stop
     * waiting.
     */
    private void setClockDrift(long clockDrift) {
        this.clockDrift = clockDrift;
        this.timeSynced = true;
    }

    /**
     * Picks the sync method from the UtcTiming scheme, treating the 2012 and 2014 URNs of each
     * scheme alike. Direct values are parsed from the element. The HTTP schemes start a fetch that
     * finishes later in onTimeLoaded. NTP and unknown schemes fall back to the local clock at
     * once.
     */
    private void resolveUtcTiming(UtcTimingElement element) {
        String scheme = element.schemeIdUri;

        if (ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:direct:2014") || ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:direct:2012")) {
            parseDirectUtc(element);
        } else if (ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:http-iso:2014") || ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
            // The http-iso response goes through IsoTimestampParser, which also accepts a bare
            // epoch number.
            fetchUtcTime(element, new IsoTimestampParser());
        } else if (ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") || ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
            // The http-xsdate response is read by UnixTimestampParser, which uses parseXsDateTime.
            fetchUtcTime(element, new UnixTimestampParser());
        } else if (ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:ntp:2014") || ExceptionUtils.areEqual(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
            Logger.warn("[MANIFEST]","NtpTime is not currently available dor low latency");
            recordSyncError(new IOException("Unsupported UTC timing scheme"));
        } else {
            recordSyncError(new IOException("Unsupported UTC timing scheme"));
        }
    }

    /**
     * The drift is the element's timestamp minus manifestTimeOffset, a public field set from
     * outside this class; a parse failure falls back to the local clock.
     */
    private void parseDirectUtc(UtcTimingElement element) {
        try {
            long utcTimeMs = ExceptionUtils.parseXsDateTime(element.value);

            long offsetMs = utcTimeMs - manifestTimeOffset;

            setClockDrift(offsetMs);
        } catch (ParserException e) {
            recordSyncError(e);
        }
    }

    /**
     * The element's own value is never read here; the scheme only decides which parser reads the
     * response.
     */
    private void fetchUtcTime(UtcTimingElement element, UriLoadable.Parser<Long> parser) {

        // A fresh HTTP data source is created for each fetch.
        DataSource options = new DefaultHttpDataSource.Factory().createDataSource();

        // The time source URI is the draribex.time.url setting (system property), by default the
        // public time service. The result arrives through TimeLoadCallback into onTimeLoaded, with
        // at least one retry.
        startLoading(new UriLoadable<>(options, Uri.parse(System.getProperty("draribex.time.url", "https://time.akamai.com/?iso")), 5, parser), new TimeLoadCallback(), 1);

    }

    /**
     * Rounds HALF_UP on the decimal form of the double, and BigDecimal.valueOf uses the shortest
     * string for it. So 2.675 becomes 2.68 and -1.005 becomes -1.01, away from zero. Negative
     * places throw IllegalArgumentException.
     */
    public static double roundTo(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();


    }

    /**
     * Forwards only completion to onTimeLoaded; its private constructor means only the enclosing
     * class creates it.
     */
    public final class TimeLoadCallback implements Loader.LoadCallback<UriLoadable<Long>> {

        private TimeLoadCallback() {
        }

        @Override
        public void onLoadCompleted(UriLoadable<Long> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            onTimeLoaded(loadable, elapsedRealtimeMs, loadDurationMs);
        }

    }

    /**
     * Accepts ISO 8601 text ending in Z or a numeric offset, or a bare epoch number in seconds or
     * milliseconds, and returns UTC milliseconds.
     */
    public final class IsoTimestampParser implements UriLoadable.Parser<Long> {

        /**
         * Group 1 is everything before the zone and group 2 is the zone, either Z or an offset.
         * Group 4 is the sign, which may be +, - or the Unicode minus U+2212. Group 5 holds the
         * hours and group 7 the optional minutes, with or without a colon.
         */
        private final Pattern timestampPattern = Pattern.compile("(.+?)(Z|((\\+|-|\u2212)(\\d\\d)(:?(\\d\\d))?))");

        @Override
        public Long parse(Uri uri, InputStream inputStream) throws IOException {

            // Only the first line of the response is read, decoded as UTF-8.
            String firstLine = new BufferedReader(new InputStreamReader(inputStream, com.google.common.base.Charsets.UTF_8)).readLine();
            // Epoch seconds or milliseconds are turned into an ISO timestamp first
            try {
                // A non-numeric line throws NumberFormatException here, which the empty catch
                // swallows, so the line is parsed below as text unchanged.
                Long ms = Long.parseLong(firstLine);
                // Values below 10,000,000,000 count as epoch seconds, so 1,000,000,000 becomes
                // 1,000,000,000,000 ms; larger values are already milliseconds.
                if (ms < 10_000_000_000L) {
                    ms = ms * 1000;
                }
                // The produced text ends in Z, so the offset branch below leaves it as UTC.
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                firstLine = utcFormat.format(new Date(ms));
            } catch (Exception e) {
            }
            try {
                Matcher matcher = timestampPattern.matcher(firstLine);
                if (!matcher.matches()) {
                    throw ParserException.createForMalformedManifest("Couldn't parse timestamp: " + firstLine, null);
                }
                String timestampWithoutTimezone = matcher.group(1);
                // Only the part before the zone is parsed, as UTC with a US locale.
                // DateFormat.parse ignores text after the seconds, so any fraction is dropped.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                long time = dateFormat.parse(timestampWithoutTimezone).getTime();

                String timezone = matcher.group(2);
                // A non-Z offset is removed to reach UTC. For +02:30 the clock reading is 150
                // minutes ahead, so 9,000,000 ms are subtracted; a - or U+2212 sign adds them
                // instead.
                if (!"Z".equals(timezone)) {
                    long offsetMinutes = "+".equals(matcher.group(4)) ? 1 : -1;

                    long hour = Long.parseLong(matcher.group(5));

                    String minutesString = matcher.group(7);

                    // A missing minutes group, as in +02, counts as zero.
                    long minutes = TextUtils.isEmpty(minutesString) ? 0 : Long.parseLong(minutesString);

                    long timestampOffsetMinutes = offsetMinutes * (hour * 60 + minutes);

                    time -= timestampOffsetMinutes * 60 * 1000;
                }

                return time;
            } catch (ParseException e) {
                // A date that matched the pattern but not the format is reported as a malformed
                // manifest error.
                throw ParserException.createForMalformedManifest(null, e);
            }
        }

    }

    public final class UnixTimestampParser implements UriLoadable.Parser<Long> {

        private UnixTimestampParser() {
        }

        @Override
        public Long parse(Uri uri, InputStream inputStream) throws IOException {
            // The first line is read with the default charset, unlike the explicit UTF-8 reader in
            // IsoTimestampParser.
            String firstLine = new BufferedReader(new InputStreamReader(inputStream)).readLine();
            return ExceptionUtils.parseXsDateTime(firstLine);
        }

    }


    //DASH
    public DashManifest buildManifest(androidx.media3.exoplayer.dash.manifest.DashManifest manifest, PluginContext context){

        // Each call builds a new DashManifest: it syncs the clock first, then walks every period,
        // adaptation set and representation, and keeps the input mpd on the result.
        Period period;

        DashManifest manifestParsed = new DashManifest(context);

        VariableSettings settings = context.getSettings();

        manifestParsed.mpd = manifest;

        final int periodCount = manifest.getPeriodCount();

        //Check Sync error

        UtcTimingElement utcTiming = manifest.utcTiming;

        // A sync starts only when a UtcTiming element is present and no drift has been found yet,
        // so later calls reuse the first result until release resets it.
        if (utcTiming != null) {
            if (clockDrift == C.TIME_UNSET) {
                timeSynced = false;
                resolveUtcTiming(utcTiming);
            }
        }

        // Blocks the calling thread, checking every 50 ms, until a sync path sets timeSynced. When
        // no sync was started the flag is already true and the loop is skipped. Polling continues
        // after an interrupt.
        while(!timeSynced) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {}
        }

        // Copied after the wait, so the manifest gets the synced drift. It is C.TIME_UNSET when no
        // UtcTiming element was present and no earlier sync ran.
        manifestParsed.clockDrift = clockDrift;


        for(int i = 0; i < periodCount; ++i  ) {

            period = manifest.getPeriod(i);

            // Bounds the segment counts and available-segment lookups for this period.
            long periodUs = manifest.getPeriodDurationUs(i);

            TrackGroup trackGroup = manifestParsed.addPeriod(i, period.startMs);



            // k numbers the adaptation sets within the period and j the representations within a
            // set; both go into each MediaSegment.
            int k = 0;

            for (AdaptationSet adaptationSet : period.adaptationSets) {

                TrackSet trackSet = trackGroup.addTrackSet(k, adaptationSet.type);

                int j = 0;

                for (Representation track : adaptationSet.representations) {

                    Format f = track.format;


                    // Skipped tracks leave j unchanged, so j counts only listed representations.
                    // With three tracks where the second is skipped, the other two get 0 and 1.
                    if( track.getInitializationUri() == null || !(track instanceof Representation.MultiSegmentRepresentation)) continue;

                    // The first base URL serves as the representation id and as the base for
                    // resolving the init and segment URLs.
                    String id = track.baseUrls.get(0).url;

                    String uri = track.getInitializationUri().resolveUriString(track.baseUrls.get(0).url);

                    DashRepresentation segment = trackSet.addRepresentation(j,id,uri,f.bitrate,f.width,f.height);


                    // Only multi-segment tracks reach this point, since others are skipped above.
                    Representation.MultiSegmentRepresentation source = (Representation.MultiSegmentRepresentation) track;

                    segment.track = source;

                    DashSegmentIndex representation = source.getIndex();

                    Assertions.checkNotNull(representation);

                    // getSegmentCount returns DashSegmentIndex.INDEX_UNBOUNDED (-1) for an
                    // unbounded index, and the else branch handles that case using the wall clock.
                    long endSegment = representation.getSegmentCount(periodUs);

                    String searchttl = track.baseUrls.get(0).url;

                    if (endSegment >= 0) {

                        // Loop indices run from iFrom up to, but not including, duration. For the
                        // background task, iTo becomes its start and startSegment its end.
                        long startSegment = 0;

                        long iFrom = 0;
                        long iTo = 0;
                        long duration = endSegment;

                        boolean asyncFill = true;

                        // Live example: with endSegment 100, indices 70 to 99 are listed inline
                        // and no background fill runs; with 12 segments, all 12 are listed.
                        if(manifestParsed.isLive()) {
                            // Only the last 30 segments are listed
                            iFrom = endSegment >= 30 ? endSegment - 30 : 0;
                            startSegment = endSegment - 30;
                            asyncFill = false;
                        }else{
                            // The first 30 segments are listed here, the rest by a background task
                            if (endSegment >= 30) {
                                // On-demand example: with endSegment 100, indices 0 to 29 are
                                // listed here and SegmentTask is queued for 30 to 99. With exactly
                                // 30 segments or fewer, all are listed inline and no task is
                                // queued.
                                duration = 30;
                            }
                            if (endSegment > 30) {
                                // Passed as SegmentTask's endSegment, with iTo as its
                                // startSegment, so the task covers the rest of the list.
                                startSegment = endSegment;
                                iTo = 30;
                            } else {
                                asyncFill = false;
                            }
                        }


                        // Adding the first segment number turns relative indices into real ones,
                        // so with first number 1, index 0 becomes segment 1.
                        long timeOffset = representation.getFirstSegmentNum();

                        long startTime = System.currentTimeMillis();

                        System.currentTimeMillis();





                        for (long i1 = iFrom; i1 < duration; i1++) {

                            long now = System.nanoTime();

                            long n = i1 + timeOffset;

                            long new0 = System.nanoTime();

                            RangedUri segmentUri = representation.getSegmentUrl(n);

                            now = System.nanoTime();

                            double timeScaled = source.getTimeUs(n) * 1e-6;
                            double timeRound = roundTo(timeScaled, 2);


                            now = System.nanoTime();

                            // Same start-time rule as fillSegments, with the scales fixed at 1e-6
                            // and 1e-3. A getTimeUs of 4,000,000 in a period starting at 10,000 ms
                            // gives 14.0 s, and the presentation offset is added only when the
                            // period starts at zero.
                            if (period.startMs > 0) {
                                timeRound = roundTo((timeScaled) + (period.startMs * 1e-3), 2);
                            } else if (source.presentationTimeOffsetUs > 0) {
                                timeRound = roundTo((timeScaled) + (source.presentationTimeOffsetUs * 1e-6), 2);
                            }


                            new0 = System.nanoTime();

                            double d = (double) representation.getDurationUs(n, C.TIME_UNSET) * 1e-6;


                            new0 = System.nanoTime();

                            // Here the last argument is the truncated start time, whereas the
                            // unbounded branch passes the segment number.
                            MediaSegment segmentEl = new MediaSegment(period.startMs, k, j, timeRound, d, segmentUri.resolveUriString(track.baseUrls.get(0).url), adaptationSet.type == C.TRACK_TYPE_VIDEO ? "video" : "audio", (long) timeRound);


                            now = System.nanoTime();

                            segment.addSegment(segmentEl);


                            now = System.nanoTime();

                        }

                        if (asyncFill) {
                            // The task holds the same DashRepresentation that is already in the
                            // returned manifest, so it keeps adding segments there after this
                            // method has returned.
                            executor.execute(new SegmentTask(iTo,startSegment,timeOffset,representation,source,1e-6, period, 1e-3, k, j, adaptationSet, segment, settings));
                        }

                        long endTime = System.currentTimeMillis();

                    } else {

                        // Only unbounded indexes reach this branch, which marks the manifest
                        // dynamic.
                        manifestParsed.dynamic = true;

                        // The current time comes from the synced drift and is converted to
                        // microseconds for the index queries below.
                        long now = ExceptionUtils.getNowUnixTimeMs(clockDrift);

                        long newClockTime = ExceptionUtils.msToUs(now);

                        // Together with getFirstAvailableSegmentNum, this uses that time to pick
                        // the segments available now.
                        long s = representation.getAvailableSegmentCount(periodUs, newClockTime);

                        // Covers segment numbers firstAvailable to firstAvailable + s - 1. URLs
                        // are resolved against the first base URL, and start times are not shifted
                        // by the period start.
                        for (long si = 0; si < s; ++si) {

                            long segmentNum = representation.getFirstAvailableSegmentNum(periodUs, newClockTime) + si;

                            String relUrl = representation.getSegmentUrl(segmentNum).resolveUriString(track.baseUrls.get(0).url);

                            double duration = roundTo(source.getTimeUs(segmentNum) * 1e-6, 2);
                            double srcDuration = (double) representation.getDurationUs(segmentNum, C.TIME_UNSET) * 1e-6;

                            // Here the last argument is the segment number itself, not a start
                            // time.
                            MediaSegment segmentEl = new MediaSegment(period.startMs, k, j, duration, srcDuration, relUrl, adaptationSet.type == C.TRACK_TYPE_VIDEO ? "video" : "audio", segmentNum);

                            segment.addSegment(segmentEl);

                        }
                    }

                    // Trimmed once per representation after either branch; background fills also
                    // trim after each add.
                    segment.removeOldSegments(settings.segmentWindow);

                    j++;
                }

                // Video representations are sorted by ascending bitrate and renumbered, so index 0
                // is the lowest. For example, bitrates 3M, 1M and 2M end up as 1M at 0, 2M at 1
                // and 3M at 2. Other sets keep manifest order.
                if(adaptationSet.type == C.TRACK_TYPE_VIDEO) {
                    Collections.sort(
                            trackSet.representations,
                            new Comparator<DashRepresentation>() {
                                @Override
                                public int compare(
                                        DashRepresentation t1,
                                        DashRepresentation t2
                                ) {
                                    return t1.getBitrate() - t2.getBitrate();
                                }
                            }
                    );
                    for (int x = 0; x < trackSet.representations.size(); x++) {
                        trackSet.representations
                            .get(x)
                            .setIndex(x);
                    }
                }


                k++;
            }


        }

        return manifestParsed;

    }

    /**
     * Without a context there are no settings, so parts are skipped and the window is never
     * trimmed. A multivariant playlist creates a new manifest, and a media playlist updates the
     * one held by manifestHolder.
     */
    public HlsManifest buildHlsManifest(HlsPlaylist manifest, ManifestHolder manifestHolder, PluginContext context){

        HlsManifest manifestParsed = null;
        VariableSettings settings = null;

        if(context != null){
            settings = context.getSettings();
        }

        if (manifest instanceof HlsMultivariantPlaylist) {

            try {

                // Audio renditions get indices in playlist order.
                manifestParsed = new HlsManifest(context);

                HlsMultivariantPlaylist multiVariant = (HlsMultivariantPlaylist) manifest;

                int i = 0;
                for (HlsMultivariantPlaylist.Rendition t: multiVariant.audios) {
                    String url ="";
                    // A null URL, or any failure reading it, leaves the url empty instead of
                    // aborting the playlist.
                    try {
                        Assertions.checkNotNull(t.url);
                        url = t.url.toString();
                    }catch (Exception e){}
                    manifestParsed.addVariant("audio",i,url, t.format.bitrate,0,0);
                    i++;
                }


                List<Integer> listVideoVariant = new ArrayList<>();

                for (HlsMultivariantPlaylist.Rendition t: multiVariant.videos) {
                    listVideoVariant.add(t.format.bitrate);
                }

                Collections.sort(listVideoVariant);

                for (HlsMultivariantPlaylist.Rendition t: multiVariant.videos) {

                    // Video renditions are indexed by the rank of their bitrate. Bitrates 2M, 800k
                    // and 800k get positions 2, 0 and 0, because indexOf returns the first match
                    // for duplicates.
                    int position = listVideoVariant.indexOf(t.format.bitrate);

                    String url ="";
                    try {
                        Assertions.checkNotNull(t.url);
                        url = t.url.toString();
                    }catch (Exception e){}

                    manifestParsed.addVariant("video",position,url, t.format.bitrate, t.format.height,t.format.width);
                }


                List<Integer> listTrackVariant = new ArrayList<>();

                for (HlsMultivariantPlaylist.Variant t: multiVariant.variants) {
                    listTrackVariant.add(t.format.bitrate);
                }

                Collections.sort(listTrackVariant);

                // Variants are ranked the same way and also registered with type video. A null
                // variant URL throws at toString and sends the whole playlist to the catch below.
                for (HlsMultivariantPlaylist.Variant t: multiVariant.variants) {

                    int position = listTrackVariant.indexOf(t.format.bitrate);
                    String url = t.url.toString();

                    manifestParsed.addVariant("video",position,url, t.format.bitrate, t.format.height,t.format.width);
                }

            } catch (Exception e) {

                // Any failure while reading the multivariant playlist discards the partial result.
                // The fallback is a manifest with one video variant keyed by the playlist baseUri,
                // set to 1280x720 at 3,000,000.
                manifestParsed = new HlsManifest(context);

                HlsMediaPlaylist master = manifest instanceof HlsMediaPlaylist ? (HlsMediaPlaylist) manifest : null;

                int h = 720;
                int w = 1280;

                int br = 3000000;

                String id = manifest.baseUri;
                manifestParsed.addVariant("video", 0, id, br, h, w);

                HlsTrackSet trackSet = manifestParsed.getTrackSet(manifest.baseUri);

                if (trackSet != null && master != null) {

                    //Check first segment inside playlist
                    long index = master.mediaSequence;

                    trackSet.setMediaSequence(index);

                    //Check number of segments within manifest
                    int i = 0;

                    for (HlsMediaPlaylist.Segment t : master.segments) {

                        int segmentIndex = (int) (i + index);
                        double segmentDuration = (double)t.durationUs * 1e-6; // convert Us to s

                        String segmentTrackUrl =  t.url;

                        if (trackSet.findSegment(segmentTrackUrl, false) == null) {
                            trackSet.addSegment(
                                    new HlsTrack(
                                            trackSet.getIndex(),
                                            segmentIndex,
                                            segmentDuration,
                                            segmentTrackUrl,
                                            trackSet.getType()
                                    )
                            );
                        }

                        i++;
                    }


                    if(settings != null && settings.partialSegmentsEnabled) {
                        //Check Partial Segments
                        int ii = 0;
                        for (HlsMediaPlaylist.Part t : master.trailingParts) {

                            ii++;

                            int segmentIndex = (int) ((double) ii / 10 + (master.segments.size() + index));

                            double segmentDuration = (double) t.durationUs * 1e-6; // convert Us to s

                            String segmentTrackUrl = t.url;

                            if (trackSet.findSegment(segmentTrackUrl,false) == null) {
                                trackSet.addSegment(
                                        new HlsTrack(
                                                trackSet.getIndex(),
                                                segmentIndex,
                                                segmentDuration,
                                                segmentTrackUrl,
                                                trackSet.getType()
                                        )
                                );
                            }
                        }
                    }
                }


            }
        }else {

            // The track set is looked up by the playlist baseUri, so that URI has to equal the URL
            // a variant was registered under. Without a match no segments are added.
            manifestParsed = (HlsManifest) manifestHolder.getManifest();

            HlsMediaPlaylist master = (HlsMediaPlaylist) manifest;

            HlsTrackSet trackSet = manifestParsed.getTrackSet(master.baseUri);

            if (trackSet != null) {

                //Check first segment inside playlist

                long index = master.mediaSequence;

                trackSet.setMediaSequence(index);

                //Check number of segments within manifest
                int i = 0;

                // Playlists with an end tag or fewer than 30 segments are read whole; otherwise
                // only the last 30 are read, so with 50 segments reading starts at 20.
                if(master.hasEndTag || master.segments.size() < 30){
                    i = 0;
                }else {
                    i = master.segments.size() - 30;
                }


                for (;i < master.segments.size(); i++) {

                    HlsMediaPlaylist.Segment t = master.segments.get(i);

                    // A segment's number is its list position plus the media sequence, so position
                    // 20 with sequence 1000 gives 1020.
                    int segmentIndex = (int) (i + index);
                    double segmentDuration = (double)t.durationUs * 1e-6; // convert Us to s

                    String segmentTrackUrl = Formatter.resolve(master.baseUri, t.url).toString();

                    // Segments whose resolved URL findSegment already knows are skipped, so
                    // refreshing the same playlist does not add duplicates.
                    if (trackSet.findSegment(segmentTrackUrl,false) == null) {
                        trackSet.addSegment(
                                new HlsTrack(
                                        trackSet.getIndex(),
                                        segmentIndex,
                                        segmentDuration,
                                        segmentTrackUrl,
                                        trackSet.getType()
                                )
                        );
                    }
                }


                if(settings != null && settings.partialSegmentsEnabled) {
                    //Check Partial Segments
                    for (int ii = 0; ii < master.trailingParts.size(); ii++) {

                        HlsMediaPlaylist.Part t = master.trailingParts.get(ii);


                        // Parts get fractional numbers after the last full segment: with 50
                        // segments and sequence 1000, the first part is 1050.1 and the second
                        // 1050.2.
                        double segmentIndex = ((double) ii + 1) / 10 + (master.segments.size() + index);

                        double segmentDuration = (double) t.durationUs * 1e-6; // convert Us to s

                        String segmentTrackUrl = Formatter.resolve(master.baseUri, t.url).toString();

                        if (trackSet.findSegment(segmentTrackUrl,false) == null) {
                            trackSet.addSegment(
                                    new HlsTrack(
                                            trackSet.getIndex(),
                                            segmentIndex,
                                            segmentDuration,
                                            segmentTrackUrl,
                                            trackSet.getType()
                                    )
                            );
                        }
                    }
                }
            }
        }

        // A trimming failure is logged and the manifest is still returned.
        if (settings != null) {
            try {
                manifestParsed.removeOldSegments(settings.segmentWindow);
            }catch (Exception e) {
                ExceptionLogger.logError(e, new StringBuilder("removeOldSegments error: "), "ManifestParser");
            }
        }

        return  manifestParsed;
    }

    //======================================================================================================================
    // LOAD TIME
    //======================================================================================================================

    public void onTimeLoaded(UriLoadable<Long> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // Reports the completed load, then sets the drift to the server time minus
        // elapsedRealtimeMs. A result of 1,000,500,000 at 500,000 gives 1,000,000,000, and
        // setClockDrift also ends the wait in buildManifest.
        LoadEventInfo loadEventInfo = new LoadEventInfo(loadable.createdAtMs, loadable.dataSpec, loadable.getUri(),
                loadable.getResponseHeaders(), elapsedRealtimeMs, loadDurationMs, loadable.getBytesLoaded());

        eventDispatcher.loadCompleted(loadEventInfo, loadable.dataType);

        long result = loadable.getResult();

        setClockDrift(result - elapsedRealtimeMs);
    }

    /**
     * Each call creates its own Loader, and the value loader.startLoading returns is recorded as
     * the start time in the load-started event.
     */
    private <T> void startLoading(UriLoadable<T> loadable, Loader.LoadCallback<UriLoadable<T>> callback, int minRetries) {


        Loader loader = new Loader("DashMediaSource");

        long elapsedRealtimeMs = loader.startLoading(loadable, callback, minRetries);

        LoadEventInfo loadEventInfo = new LoadEventInfo(loadable.createdAtMs, loadable.dataSpec, elapsedRealtimeMs);

        eventDispatcher.loadStarted(loadEventInfo, loadable.dataType);

    }

    /**
     * Waits up to retryDelayMs for background fills, then interrupts them and waits once
     * more. Afterwards executor and eventDispatcher are null, so this instance can no longer load
     * time or fill segments in the background.
     */
    public void release() {
        try {
            Logger.info("DRARIBEX_MANIFEST_PARSER", "Releasing DraribexManifestParser resources");
            
            // Shutdown executor
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
                try {
                    if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                        Logger.info("DRARIBEX_MANIFEST_PARSER", "Forcing executor shutdown");
                        executor.shutdownNow();
                        if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                            Logger.warn("DRARIBEX_MANIFEST_PARSER", "Executor did not terminate gracefully");
                        }
                    }
                } catch (InterruptedException e) {
                    executor.shutdownNow();
                    // Catching InterruptedException clears the interrupt flag, so it is set again
                    // here for the caller to see.
                    Thread.currentThread().interrupt();
                }
                executor = null;
            }
            
            // Reset state
            clockDrift = C.TIME_UNSET;
            // With clockDrift also back at C.TIME_UNSET, the next buildManifest on a manifest with
            // UtcTiming syncs again.
            manifestTimeOffset = C.TIME_UNSET;
            timeSynced = true;
            
            // Clear event dispatcher
            eventDispatcher = null;
            
            Logger.info("DRARIBEX_MANIFEST_PARSER", "DraribexManifestParser resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing DraribexManifestParser resources: "), "DRARIBEX_MANIFEST_PARSER");
        }
    }


}
