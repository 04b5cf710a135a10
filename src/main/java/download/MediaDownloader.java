/*
 * Coordinates one media request (manifest, init, segment or data) across peer and HTTP loaders and
 * turns their combined progress into a single payload. startDownload registers a progress entry in
 * the shared registry under the request's hash code and returns the first requests chosen by the
 * decision manager. startRequests wraps such requests in SegmentDownloader tasks that run on the
 * registry's executor, and updateProgress feeds per-loader progress back and may launch further
 * requests. processResult reports the outcome: null while nothing is usable, a session restart on
 * failure until retries run out, or, on success, parsed manifests, stored media bytes and the
 * returned payload. release cancels the tasks and drops all state.
 */
package download;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.DataPayload;
import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import adaptive.engine.RequestProgress;

import android.net.Uri;

import app.analytics.MetricsReporter;
import app.dash.ManifestParser;
import app.p2p.P2PLoader;
import app.p2p.RequestProgression;
import app.p2p2.P2PNode;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.core.decision.DecisionManager;
import com.draribex.plugin.core.net.InvalidHTTPResponseException;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser;
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import com.draribex.plugin.p2pcom.models.storage.MediaData;

import dash.DashManifest;

import androidx.media3.exoplayer.dash.manifest.DashManifestParser;

import hls.HlsManifest;

import androidx.media3.exoplayer.hls.playlist.HlsPlaylist;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import media.storage.MediaStorage;

import range.ByteRange;

import player.http.HttpSegmentLoader;

import settings.GeneralSettings;

import common.Assertions;
import common.ExceptionUtils;
import common.Formatter;
import common.LogTags;
import common.Logger;
import core.PluginContext;

import loader.SegmentLoader;

public class MediaDownloader {

    /**
     * The request given at construction; retry counts, storage keys and the payload checksum use
     * this object, while the registry key comes from the request passed to startDownload.
     */
    InputRequest request;
    PluginContext context;
    /**
     * Shared registry holding the progress of each running request by id; this downloader only
     * touches the entry under requestId.
     */
    RequestRegistry sessionStore;
    /**
     * Taken from the registry so every downloader of the session runs its tasks on the same pool.
     */
    ExecutorService executor;

    /**
     * Set once the result has been delivered, given up on, interrupted or released.
     */
    boolean aborted = false;
    /**
     * When set, the next processResult call restarts this downloader's session instead of reading
     * a result.
     */
    boolean reinitNeeded = false;

    /**
     * Chosen in startDownload from the request kind and passed to every decision manager call; it
     * stays DATA if the request matches no kind.
     */
    DecisionManager.DecisionType decisionType = DecisionManager.DecisionType.DATA;
    int retryCount = 0;

    int connectionLimit = 5;
    /**
     * Failures allowed per origin URL before processResult gives up; see the retry trace in
     * processResult.
     */
    int maxRetries = 3;
    int loaderIndex;
    /**
     * When true, every request goes to an HTTP loader, whatever server type it asked for.
     */
    boolean peerDisabled;
    /**
     * Random identifier passed to the registry when the session is restarted.
     */
    public String downloaderId;
    /**
     * Key of this download's entry in the registry, set to the request's hash code by
     * startDownload.
     */
    int requestId;

    /**
     * Failure count per origin URL string. The entry is created at 0 on the first failure and
     * removed on success, give-up or release.
     */
    ConcurrentHashMap<String, Integer> retryCounts;
    /**
     * Set when the task batch is interrupted or the downloader is released; processResult then
     * returns the aborted payload.
     */
    boolean interrupted = false;

    /**
     * Futures of the last submitted batch, kept so release can cancel the tasks still running.
     */
    List<Future<Boolean>> futures;

    public MediaDownloader(InputRequest request, PluginContext context, RequestRegistry sessionStore) {
        this.request = request;
        this.context = context;
        this.sessionStore = sessionStore;
        this.downloaderId = UUID.randomUUID().toString();

        // Holding the registry's executor means release only drops this reference and does not
        // shut the pool down.
        executor = sessionStore.executor;
        retryCounts = new ConcurrentHashMap<>();
    }

    /**
     * Builds a DownloadResult from the registry entry. A progress that reports ready is treated as
     * cancelled. Only manifest, init, data and segment requests can succeed. Any unfinished loader
     * clears success. The first loader that is paused and not aborted supplies the bytes, quality
     * and source and ends the scan. Finished, unpaused loaders met before it supply the error
     * fields, and the last one of them wins.
     */
    private DownloadResult selectData() {
        Logger.verbose(LogTags.DOWNLOADER, "Starting data selection");
        DownloadResult downloadResult = new DownloadResult();

        if (sessionStore.getRequests().get(requestId).isReady()) {
            Logger.verbose(LogTags.DOWNLOADER, "Request aborted cancelling data selection");
            downloadResult.cancelled = true;
            return downloadResult;
        }

        for (Map.Entry<Integer, RequestProgress> entry : sessionStore.getRequests().get(requestId).getProgressByIndex().entrySet()) {
            RequestProgress progress = entry.getValue();

            if (!progress.isFinished()) {
                downloadResult.success = false;
            }
        }

        // A request of none of the four kinds is returned here without the scan below, so it never
        // yields data.
        if (sessionStore.getRequests().get(requestId).getRequest().isManifest() || sessionStore.getRequests().get(requestId).getRequest().isInit()
                || sessionStore.getRequests().get(requestId).getRequest().isData() || sessionStore.getRequests().get(requestId).getRequest().isSegment()) {
            downloadResult.success=true;
        } else {
            Logger.debug(LogTags.DOWNLOADER, "Request is not a manifest, init, data or segment");
            return downloadResult;
        }

        // Example: loader 0 finished and unpaused with an HTTP error, loader 1 paused with data.
        // The result has success and finished set, data from loader 1 and the error from loader 0,
        // so processResult throws that error.
        for (Map.Entry<Integer, RequestProgress> entry : sessionStore.getRequests().get(requestId).getProgressByIndex().entrySet()) {
            RequestProgress progress = entry.getValue();

            if (!progress.isFinished()) {
                downloadResult.success = false;
            }

            // The break means at most one loader supplies the result, and loaders after it are not
            // checked for being unfinished.
            if (!progress.isAborted() && progress.isPaused()) {
                downloadResult.finished = true;
                downloadResult.data = progress.getResult();
                downloadResult.bytes = progress.getResult().getData();
                downloadResult.quality = progress.getRequest().getQuality();
                downloadResult.source = progress.getRequest().getServerType();
                break;
            }

            if (progress.isFinished() && !progress.isPaused()) {
                downloadResult.error = progress.getError();
                downloadResult.httpError = progress.getHttpError();
            }
        }

        return downloadResult;
    }

    private void clearRetry(String str) {
        retryCounts.remove(str);
    }

    /**
     * True when no loader in the map was sent to the server, including for an empty map.
     */
    private boolean noServerSource(HashMap<Integer, RequestProgress> progressByIndex) {
        for (Map.Entry<Integer, RequestProgress> entry : progressByIndex.entrySet()) {
            RequestProgress value = entry.getValue();
            if (value.getRequest().getServerType().equals("server")) return false;
        }
        return true;
    }

    /**
     * invokeAll blocks until every task in the batch has completed, so the caller waits for the
     * whole batch.
     */
    public void submitTasks(ArrayList<SegmentDownloader> tasks) {
        try {
            this.futures = executor.invokeAll(tasks);
        } catch (InterruptedException e) {
            Logger.verbose(LogTags.DOWNLOADER, "Download has been interrupted for " + request.getMediaType() + " " + request.getIndex());
            Logger.verbose(LogTags.DOWNLOADER, "Download interrupted infos: " + e + ": " + ExceptionUtils.stackTraceOf(e));
            interrupted = true;
            this.aborted = true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(LogTags.DOWNLOADER, "Error while executing new request : " + e.getMessage());
        }
    }

    /**
     * Must run before startRequests, updateProgress and processResult, since they all read the
     * registry entry it creates under requestId.
     */
    public ArrayList<MediaRequest> startDownload(InputRequest request) {
        Logger.info(LogTags.DOWNLOADER, "Initiating Download " + request.getOriginUrl());
        DecisionManager decisionManager = context.getDecisionManager();
        // Every attempt starts from the origin URL, so a URL rewritten during an earlier attempt
        // is not reused.
        request.setUrl(request.getOriginUrl());
        requestId = request.hashCode();
        // Loader ids restart at 0 for each download, so the ids in the progress map run 0, 1, 2
        // across all batches of this download.
        loaderIndex = 0;

        if (request.isManifest()) {
            Logger.verbose(LogTags.DOWNLOADER, "Initiate Downloader Manifest");
            decisionType = DecisionManager.DecisionType.MANIFEST;
        } else if (request.isSegment()) {
            Logger.verbose(LogTags.DOWNLOADER, "Initiate Downloader Segment");
            decisionType = DecisionManager.DecisionType.SEGMENT;
        } else if (request.isInit()) {
            Logger.verbose(LogTags.DOWNLOADER, "Initiate Downloader Init");
            decisionType = DecisionManager.DecisionType.INIT;
        } else if (request.isData()) {
            Logger.verbose(LogTags.DOWNLOADER, "Initiate Downloader Data");
            decisionType = DecisionManager.DecisionType.DATA;
        }

        // Putting the entry under the same key replaces any earlier progress stored for an equal
        // request.
        CurrentRequestsProgress progress = new CurrentRequestsProgress(request);
        sessionStore.getRequests().put(requestId, progress);
        return decisionManager.startDecision(decisionType, request);
    }

    /**
     * Synchronized so that concurrent calls cannot both pass the checks and then each restart the
     * session or remove the entry.
     */
    public synchronized DataPayload processResult() throws InvalidHTTPResponseException {
        try {
            Logger.verbose(LogTags.DOWNLOADER, "Starting request result managment");
            GeneralSettings instance = context.getGeneralSettings();
            MetricsReporter metricsReporter = context.getMetricsReporter();
            P2PNode peerNode = context.getP2PNode();

            CurrentRequestsProgress currentProgress = sessionStore.getRequests().get(requestId);

            // With no registry entry there is nothing to report. A pending reinit restarts this
            // downloader's session with the restart flag set, and the caller still gets null.
            if (currentProgress == null || reinitNeeded) {
                if (currentProgress != null && reinitNeeded) {
                    Logger.error(LogTags.DOWNLOADER, "Download must be reinit for " + currentProgress.getRequest().toString());
                    Logger.error(LogTags.DOWNLOADER, "Download crashed and requests are missing, we must reinit download");
                    reinitNeeded = false;
                    sessionStore.restart(downloaderId, true);
                }
                return null;
            }

            DownloadResult data = selectData();

            // The empty payload with source "aborted" is how cancellation and interruption are
            // reported to the caller.
            if (data.cancelled || interrupted) {
                return new DataPayload(new byte[0], "aborted");
            }

            // An HTTP error from a loader is thrown only when every loader has finished, so a
            // failed server answer does not cut short a peer transfer still in progress.
            if (data.success) {
                if (data.httpError != null) {
                    throw data.httpError;
                }
            }

            if (!data.success) {
                return null;
            }

            // The decision manager is told the outcome before the registry entry is changed or
            // removed below.
            context.getDecisionManager().endDecision(decisionType, sessionStore.getRequests().get(requestId), data, context);
            double progressIndex = sessionStore.getRequests().get(requestId).getRequest().getIndex();
            String mediaType = sessionStore.getRequests().get(requestId).getRequest().getMediaType();
            // Stays empty for media types other than video and audio, and is later turned into the
            // storage media type.
            String mediaTypeEmpty = "";

            // The peer info storage keeps the index of the latest video or audio request, whether
            // it succeeded or not.
            if (mediaType.equals("video")) {
                mediaTypeEmpty = "video";
                context.getP2PNode().engine.getPeerInfosStorage().setCurrentVideoSegment(progressIndex);
            } else if (mediaType.equals("audio")) {
                mediaTypeEmpty = "audio";
                context.getP2PNode().engine.getPeerInfosStorage().setCurrentAudioSegment(progressIndex);
            }

            // Failure path: the download either gives up with the aborted payload or restarts the
            // session and returns null.
            if (!data.finished) {
                Logger.debug(LogTags.DOWNLOADER, data.source + " request failed");
                Logger.debug(LogTags.DOWNLOADER, "Error while downloading : " + data.error);

                // Give up unless retrying is enabled, retries remain and no other server request is involved
                if (!instance.getEnabled() || (retryCounts.containsKey(request.getOriginUrl().toString()) && (retryCounts.get(request.getOriginUrl().toString()) == null || retryCounts.get(request.getOriginUrl().toString()) >= maxRetries)) || (sessionStore.getRequests().get(requestId) == null || sessionStore.getRequests().get(requestId).getProgressByIndex() == null || (sessionStore.getRequests().get(requestId).getProgressByIndex().size() != 1 && !noServerSource(sessionStore.getRequests().get(requestId).getProgressByIndex())))) {
                    try {
                        // Removal errors are ignored so the retry count is still cleared and the
                        // aborted payload still returned.
                        sessionStore.getRequests().remove(requestId);
                    } catch (Throwable ignored) {
                    }

                    clearRetry(request.getOriginUrl().toString());
                    aborted = true;
                    return new DataPayload(new byte[0], "aborted");
                }

                Logger.info(LogTags.DOWNLOADER, "Back to beginning in request " + request.getIndex() + " " + request.getMediaType() + " " + request.getQuality());

                // From the fourth failure onward (count of 2 or more) the session is restarted
                // with the restart flag set.
                boolean shouldRestart = retryCounts.get(request.getOriginUrl().toString()) != null && retryCounts.get(request.getOriginUrl().toString()) >= 2;

                MediaStorage mediaStorage = context.getP2PNode().engine.getMediaStorage();
                // In low latency mode a transfer that already sent bytes resumes with an
                // open-ended byte range from that offset and always forces the restart flag.
                // Outside low latency the stored segment is cleared instead. When low latency is
                // on and no bytes were sent, the segment is neither resumed nor cleared.
                if (instance.getLowLatency() && sessionStore.getRequests().get(requestId).getRequest() != null) {
                    long progressBytes = sessionStore.getRequests().get(requestId).getRequest().getProgressSent();

                    if (progressBytes > 0) {
                        sessionStore.getRequests().get(requestId).getRequest().setByteRange(new ByteRange(progressBytes, null));
                        shouldRestart = true;
                    }
                } else {
                    mediaStorage.clearSegment(instance.getVideoId(), MediaData.parseType(request.getMediaType()), request.getQuality(), request.getIndex());
                }

                CurrentRequestsProgress currentRequestsProgress = sessionStore.getRequests().get(requestId);
                if (currentRequestsProgress != null) {
                    // The failed attempt is recorded as a segment before its registry entry is
                    // removed.
                    metricsReporter.recordSegment(currentRequestsProgress);
                }

                // The entry is removed before the restart, so later calls on this downloader take
                // the null-entry branch above until a new entry is registered.
                sessionStore.getRequests().remove(requestId);
                sessionStore.restart(downloaderId, shouldRestart);

                // The first failure stores 0, not 1, which is why five failures are needed to
                // reach maxRetries.
                if (!retryCounts.containsKey(request.getOriginUrl().toString())) {
                    retryCounts.put(request.getOriginUrl().toString(), 0);
                } else {
                    retryCounts.put(request.getOriginUrl().toString(), retryCounts.get(request.getOriginUrl().toString()) + 1);
                }

                return null;

            } else {
                // Success path: the request is recorded in metrics, and then the bytes are handled
                // by request kind.
                metricsReporter.recordRequest(sessionStore.getRequests().get(requestId));
                // Manifests are parsed only outside debug mode; a debug-mode manifest falls
                // through to the media-type checks below.
                if (!instance.getDebugMode() && sessionStore.getRequests().get(requestId).getRequest().isManifest()) {
                    ManifestParser manifestParser = context.getManifestParser();
                    Uri parse = sessionStore.getRequests().get(requestId).getRequest().getUrl();

                    if (sessionStore.getRequests().get(requestId).getRequest().getManifestType().equals("MPD")) {
                        DashManifestParser dashParser = new DashManifestParser();

                        try {
                            // If parsing or building fails, the holder keeps its previous manifest
                            // and the error is only logged.
                            DashManifest manifest = manifestParser.buildManifest(dashParser.parse(sessionStore.getRequests().get(requestId).getRequest().getUrl(), new ByteArrayInputStream(data.bytes)), context);
                            context.getManifestHolder().setManifest(manifest);
                            // Example of the period choice: availability start 1000, period starts
                            // 0, 5000 and 20000, now 11000. The sums are 1000, 6000 and 21000, the
                            // gaps before now are 10000 and 5000, so period 1 is chosen. When no
                            // period starts before now, period 0 is used.
                            long time = new Date().getTime();
                            long minLatencyDiff = Long.MAX_VALUE;
                            int minLatencyIndex = 0;

                            // Pick the period whose start is the closest one before now
                            for (int i = 0; i < manifest.mpd.getPeriodCount(); i++) {
                                long value = manifest.mpd.getPeriod(i).startMs + manifest.mpd.availabilityStartTimeMs;

                                if (value < time) {
                                    long latencyDiff = time - value;

                                    if (latencyDiff < minLatencyDiff) {
                                        minLatencyIndex = i;
                                        minLatencyDiff = latencyDiff;
                                    }
                                }
                            }

                            metricsReporter.streamingProtocol = "dash";
                            // Every segment figure below comes from the first representation of
                            // the first adaptation set of the chosen period.
                            metricsReporter.streamType = manifest.isLive().booleanValue() ? "live" : "vod";

                            try {
                                metricsReporter.variantCount = manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations.size();

                                if (manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations != null && manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations.size() > 0) {
                                    // The segment number is looked up at the current time in
                                    // microseconds, and its duration in microseconds is divided by
                                    // one million, so 4000000 becomes 4.0 seconds.
                                    metricsReporter.segmentDuration = manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations
                                            .get(0).getIndex().getDurationUs(manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations
                                                    .get(0).getIndex().getSegmentNum(new Date().getTime() * 1000, manifest.mpd.getPeriodDurationUs(minLatencyIndex)),
                                                    manifest.mpd.getPeriodDurationUs(minLatencyIndex)) / 1000000.0;

                                    metricsReporter.segmentCount = manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations
                                            .get(0).getIndex().getSegmentCount(manifest.mpd.getPeriodDurationUs(minLatencyIndex));

                                    // The segment format is derived from the URL of the current
                                    // segment, resolved against the representation's first base
                                    // URL.
                                    String result = Formatter.fromUrl(manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations
                                            .get(0).getIndex().getSegmentUrl(manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations
                                                    .get(0).getIndex().getSegmentNum(new Date().getTime() * 1000, manifest.mpd.getPeriodDurationUs(minLatencyIndex)))
                                            .resolveUriString(manifest.mpd.getPeriod(minLatencyIndex).adaptationSets.get(0).representations.get(0).baseUrls.get(0).url));

                                    metricsReporter.segmentFormat = result;
                                }
                            } catch (Exception ignored) {
                                Logger.error(LogTags.DOWNLOADER, "Error getting Segment information for analytics");
                            }
                        } catch (Exception e) {
                            Logger.error(LogTags.DOWNLOADER, "Error parsing DASH manifest");
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // While the holder is not ready the playlist is treated as the master
                            // playlist; this branch then marks the holder ready, and later
                            // playlists are parsed as media playlists.
                            if (!context.getManifestHolder().isReady()) {
                                Logger.debug(LogTags.DOWNLOADER, "Parsing HLS Master manifest");
                                HlsPlaylistParser hlsPlaylistParser = new HlsPlaylistParser();
                                HlsPlaylist hlsPlaylist = hlsPlaylistParser.parse(parse, new ByteArrayInputStream(data.bytes));
                                HlsManifest hlsManifest = context.getManifestParser().buildHlsManifest(hlsPlaylist, context.getManifestHolder(), context);
                                context.getManifestHolder().setManifest(hlsManifest);
                                context.getManifestHolder().setReady(true);
                                context.getMetricsReporter().streamingProtocol = "hls";

                                if (hlsPlaylist instanceof HlsMultivariantPlaylist) {
                                    HlsMultivariantPlaylist masterPlaylist = (HlsMultivariantPlaylist) hlsPlaylist;
                                    Iterator<HlsMultivariantPlaylist.Variant> it = masterPlaylist.variants.iterator();
                                    long variantCount = 0;

                                    while (it.hasNext()) {
                                        // Variants whose bitrate is -1, meaning no bitrate is
                                        // known, are left out of the count.
                                        if (it.next().format.bitrate > -1) variantCount++;
                                    }

                                    context.getMetricsReporter().variantCount = (int) variantCount;
                                } else if (hlsPlaylist instanceof HlsMediaPlaylist) {
                                    HlsMediaPlaylist mediaPlaylist = (HlsMediaPlaylist) hlsPlaylist;
                                    // A playlist with an end tag is complete, which marks the
                                    // stream as on demand; without one it is live.
                                    if (mediaPlaylist.hasEndTag) {
                                        context.getMetricsReporter().streamType = "vod";
                                    } else {
                                        context.getMetricsReporter().streamType = "live";
                                    }

                                    if (!mediaPlaylist.segments.isEmpty()) {
                                        context.getMetricsReporter().segmentCount = mediaPlaylist.segments.size();
                                        // Duration and format are taken from the first segment
                                        // only; microseconds are divided by one million to get
                                        // seconds.
                                        context.getMetricsReporter().segmentDuration = mediaPlaylist.segments.get(0).durationUs / 1000000.0;
                                        context.getMetricsReporter().segmentFormat = Formatter.fromUrl(mediaPlaylist.segments.get(0).url);
                                    }
                                }

                                Logger.debug(LogTags.DOWNLOADER, "HLS Master manifest parsed");
                            } else {
                                Logger.debug(LogTags.DOWNLOADER, "Parsing HLS Media manifest");
                                HlsPlaylistParser hlsPlaylistParser2 = new HlsPlaylistParser();
                                HlsPlaylist hlsPlaylist2 = hlsPlaylistParser2.parse(parse, new ByteArrayInputStream(data.bytes));
                                HlsManifest hlsManifest = context.getManifestParser().buildHlsManifest(hlsPlaylist2, context.getManifestHolder(), context);
                                context.getManifestHolder().setManifest(hlsManifest);
                                context.getMetricsReporter().streamingProtocol = "hls";

                                if (hlsPlaylist2 instanceof HlsMediaPlaylist) {
                                    HlsMediaPlaylist mediaPlaylist2 = (HlsMediaPlaylist) hlsPlaylist2;
                                    if (mediaPlaylist2.hasEndTag) {
                                        context.getMetricsReporter().streamType = "vod";
                                    } else {
                                        context.getMetricsReporter().streamType = "live";
                                    }

                                    if (!mediaPlaylist2.segments.isEmpty()) {
                                        context.getMetricsReporter().segmentCount = mediaPlaylist2.segments.size();
                                        context.getMetricsReporter().segmentDuration = mediaPlaylist2.segments.get(0).durationUs / 1000000.0;
                                        context.getMetricsReporter().segmentFormat = Formatter.fromUrl(mediaPlaylist2.segments.get(0).url);
                                    }
                                }

                                Logger.debug(LogTags.DOWNLOADER, "HLS Media manifest parsed");
                            }
                        } catch (Exception e2) {
                            // A parse failure is only logged; the holder keeps what it had, and
                            // the manifest size is still recorded below.
                            Logger.error(LogTags.DOWNLOADER, "Error parsing HLS manifest");
                            e2.printStackTrace();
                        }
                    }

                    metricsReporter.recordManifestSize(data.bytes.length);
                } else if (sessionStore.getRequests().get(requestId).getRequest().isInit()) {
                    // Init bytes are not stored here; they reach the caller only through the
                    // returned payload.
                    Logger.verbose(LogTags.DOWNLOADER, "Managing init segment");
                } else if (mediaType.equals("video") || mediaType.equals("audio")) {
                    MediaStorage storage = context.getP2PNode().engine.getMediaStorage();
                    MediaData.MediaType mediaTypeEnum = ExceptionUtils.toMediaType(mediaTypeEmpty);
                    String id = instance.getVideoId();
                    double index = request.getIndex();
                    // data.quality holds the request quality, as filled in by selectData.
                    int quality = data.quality;
                    byte[] bytes = data.bytes;
                    // Stored under the configured video id, media type, request index and quality,
                    // so peers can later serve the same segment.
                    storage.postData(mediaTypeEnum, id, index, quality, bytes, sessionStore.getRequests().get(requestId).getRequest().getStorageUrl());
                }

                if (sessionStore.getRequests().get(requestId).getRequest().isSegment()) {
                    if (sessionStore.getRequests().get(requestId).getRequest().getMediaType().equals("video")) {
                        // Only video and audio segments count toward segment metrics; both
                        // branches record the same entry.
                        metricsReporter.recordSegment(sessionStore.getRequests().get(requestId));
                    } else if (sessionStore.getRequests().get(requestId).getRequest().getMediaType().equals("audio")) {
                        metricsReporter.recordSegment(sessionStore.getRequests().get(requestId));
                    }
                }

                // Back-date the start from the payload size and the measured rate
                if (peerNode.getRate() > 0.0d) {
                    data.data.setEndDate(new Date());
                    // Despite its name this holds milliseconds: payload bits divided by the peer
                    // rate, treating the rate as bits per second. Example: 500000 bytes is 4000000
                    // bits; at 2000000 that is 2 s, so the start is set 2000 ms before the end.
                    // The long cast drops only fractions of a millisecond.
                    long bytesPerSec = (long) (data.bytes.length * 8000.0d / peerNode.getRate());
                    data.data.setStartDate(new Date(data.data.getEndDate().getTime() - bytesPerSec));
                }

                // A successful segment clears the stored last-failure marker for its media type.
                if (request.isSegment()) context.getStore().clear("lastFailed" + request.getMediaType());

                // The success path clears the retry count, marks the downloader done and removes
                // its entry, so a second call returns null.
                clearRetry(request.getOriginUrl().toString());
                aborted = true;
                sessionStore.getRequests().remove(requestId);
                DataPayload dataPayload = new DataPayload(data.bytes, data.source);
                // The request URL string is attached as the payload's checksum value.
                dataPayload.setChecksum(request.getUrl().toString());
                return dataPayload;
            }
        } catch (InvalidHTTPResponseException httpError) {
            // The server's error answer goes to the caller (and on to the player), not back into the wait.
            throw httpError;
        } catch (Exception e3) {
            Logger.error(LogTags.DOWNLOADER, "Error while managing request result : " + e3.getMessage());
            // Any other error ends the download with the aborted payload, like a cancellation,
            // though the registry entry is left in place.
            aborted = true;
            return new DataPayload(new byte[0], "aborted");
        }
    }

    /**
     * After release, updateProgress returns false because sessionStore is null. processResult
     * returns the "aborted" payload through its catch when it hits the null context.
     */
    public void release() {
        try {
            Logger.verbose(LogTags.DOWNLOADER, "Releasing DraribexDownloader: " + downloaderId);

            if (futures != null) {
                // Unfinished tasks are cancelled with interruption, which reaches a batch blocked
                // in submitTasks.
                for (Future<Boolean> future : futures) {
                    if (future != null && !future.isDone()) {
                        future.cancel(true);
                    }
                }
                futures.clear();
                futures = null;
            }

            // Setting both flags first means a processResult call that still runs reports the
            // aborted payload.
            interrupted = true;
            aborted = true;

            if (sessionStore != null && sessionStore.getRequests() != null) {
                CurrentRequestsProgress progress = sessionStore.getRequests().get(requestId);

                if (progress != null) {
                    if (progress.getProgressByIndex() != null) {
                        // Each loader's progress is released before the container and before the
                        // entry is removed from the registry.
                        for (Map.Entry<Integer, RequestProgress> entry : progress.getProgressByIndex().entrySet()) {
                            RequestProgress requestProgress = entry.getValue();
                            if (requestProgress != null) {
                                requestProgress.release();
                            }
                        }
                    }

                    progress.release();
                    sessionStore.getRequests().remove(requestId);
                }
            }

            if (retryCounts != null) {
                retryCounts.clear();
                retryCounts = null;
            }

            if (request != null) {
                request.release();
                request = null;
            }

            // Counters and limits go back to their starting values, and the shared references are
            // dropped so this instance keeps nothing of the session.
            requestId = 0;
            loaderIndex = 0;
            retryCount = 0;
            connectionLimit = 5;
            maxRetries = 3;
            reinitNeeded = false;
            peerDisabled = false;
            downloaderId = null;
            decisionType = null;
            executor = null;
            context = null;
            sessionStore = null;

            Logger.verbose(LogTags.DOWNLOADER, "DraribexDownloader successfully released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error during DraribexDownloader release: "), LogTags.DOWNLOADER);
        }
    }

    /**
     * Records progress from loader i and returns false when the registry, the entry or that loader
     * id is gone, which is the case after release.
     */
    public boolean updateProgress(int i, RequestProgression requestProgression) {
        if (sessionStore == null || sessionStore.getRequests() == null || !sessionStore.getRequests().containsKey(requestId) || !sessionStore.getRequests().get(requestId).getProgressByIndex().containsKey(i)) {
            return false;
        }

        RequestProgress requestProgress = sessionStore.getRequests().get(requestId).getProgressByIndex().get(i);
        Assertions.checkNotNull(requestProgress);
        // The progression object is attached to the loader's progress, where the decision manager
        // below can read it.
        requestProgress.setDownloader(requestProgression);

        try {
            CurrentRequestsProgress currentRequestsProgress = sessionStore.getRequests().get(requestId);
            Integer num = retryCounts.get(currentRequestsProgress.getRequest().getOriginUrl().toString());

            // From the third attempt on this URL (count above 1) the whole request is marked
            // finished while the loader is still reporting.
            if (num != null && num > 1) {
                currentRequestsProgress.setFinished(true);
            }
        } catch (Throwable e) {
            Logger.error(LogTags.DOWNLOADER, "Error while checking in retry : " + e.getMessage());
        }

        // The decision manager can ask for further requests after each progress update, such as
        // more loaders for the same data.
        ArrayList<MediaRequest> progressDecision = context.getDecisionManager().progressDecision(decisionType, sessionStore.getRequests().get(requestId), i);

        if (progressDecision.size() > 0) {
            Logger.verbose(LogTags.DOWNLOADER, "Launching new requests after progress");
            // startRequests blocks until the new batch finishes, so this call does not return
            // before then.
            startRequests(progressDecision);
        }

        return true;
    }

    /**
     * Registers each request as a loader in the progress map and then runs the whole batch through
     * submitTasks.
     */
    public void startRequests(ArrayList<MediaRequest> requests) {
        Logger.verbose(LogTags.DOWNLOADER, "Starting Meshcast requests");
        ArrayList<SegmentDownloader> tasks = new ArrayList();

        try {
            SegmentLoader segmentLoader;

            for (MediaRequest request : requests) {
                // Each request clears the stopped flag of the entry, so a stopped download runs
                // again once new requests arrive.
                sessionStore.getRequests().get(requestId).setStopped(false);

                // A non-server request with peers enabled gets a P2PLoader only for type "peer";
                // any other type gets a null loader, which is still registered and submitted.
                if (!request.getServerType().equals("server") && !peerDisabled) {
                    if (request.getServerType().equals("peer")) {
                        Logger.verbose(LogTags.DOWNLOADER, "Initiating P2P loader for " + request.getMediaType() + " segment " + request.getIndex());
                        segmentLoader = new P2PLoader(context, this);
                    } else {
                        segmentLoader = null;
                    }
                } else {

                    Logger.verbose(LogTags.DOWNLOADER, "Initiating HTTP loader for " + request.getMediaType() + " segment " + request.getIndex());
                    // Once peers are disabled a peer request goes to the server, and counts as the server's.
                    request.setServerType("server");

                    if (Objects.equals(request.getMediaType(), "video") || Objects.equals(request.getMediaType(), "audio")) {
                        segmentLoader = new HttpSegmentLoader(context);
                    } else {
                        segmentLoader = new HttpSegmentLoader(context);
                    }

                }

                // Example: a first batch of two requests gets ids 0 and 1, and a follow-up batch
                // of one gets id 2, so ids never collide within a download.
                request.setId(loaderIndex);
                loaderIndex++;
                // The progress is registered before the task is created so that updateProgress
                // finds the loader id as soon as the task reports.
                sessionStore.getRequests().get(requestId).getProgressByIndex().put(request.getId(), new RequestProgress(request, segmentLoader));
                tasks.add(new SegmentDownloader(this, sessionStore, segmentLoader, request));
            }

            submitTasks(tasks);
        } catch (Exception e) {
            // If a request fails partway through, the loaders already registered stay in the
            // progress map, but no task from this batch is submitted.
            ExceptionLogger.logError(e, new StringBuilder("Error while starting requests : "), LogTags.DOWNLOADER);
        }
    }
}
