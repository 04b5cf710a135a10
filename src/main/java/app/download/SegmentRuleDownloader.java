/*
 * Decides, on each progress update of a video or audio segment download, whether the transfer
 * should be stopped, and when a rule fires it closes the channel, records metrics events and may
 * drop the serving peer. The method reads the buffer length and shortens the segment duration to a
 * recent manifest average. It then runs either a low-latency branch, which times the channel since
 * it opened, or a standard branch with guard, guardDL, long and longDL rules. Both branches act on
 * the progress stored at key P2pNumberReconnections. Peers marked for removal are blocked and
 * disconnected only after the main try block, so this runs even when rule evaluation threw.
 */
package app.download;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import adaptive.engine.RequestProgress;

import app.analytics.MetricsReporter;

import android.util.Log;

import app.dash.DecisionBase;
import app.dash.PlaybackStats;

import com.draribex.plugin.core.ExceptionMessages;
import com.draribex.plugin.core.StackTraceLogger;
import com.draribex.plugin.p2pcom.models.storage.MediaData;

import store.KeyValueStore;
import dash.DashManifest;
import hls.HlsManifest;
import range.ByteRange;

import settings.GeneralSettings;
import settings.VariableSettings;

import common.Assertions;
import common.ExceptionUtils;
import common.LogTags;
import common.Logger;
import core.PluginContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * Holds no fields, so all state comes from the CurrentRequestsProgress, the PluginContext and the
 * key-value store reached through it.
 */
public class SegmentRuleDownloader extends BaseSegmentDownloader {

    /**
     * Any exception in the main block is logged through StackTraceLogger and swallowed, so the
     * caller always gets the list back. setStopped and peer blocking still run after such a
     * failure.
     */
    @Override
    public ArrayList<MediaRequest> downloadSegment(CurrentRequestsProgress cp, int P2pNumberReconnections, PluginContext context) {

        // Returned to the caller; when it is non-empty, cp is marked stopped just before the
        // return.
        ArrayList<MediaRequest> requestsToStart = new ArrayList<>();
        // Filled only inside the peer-removal path and consumed after the main try, where each id
        // is blocked and disconnected.
        ArrayList<String> peersRemovedIds = new ArrayList<>();

        try {
            String logTag = LogTags.DOWNLOAD;
            Logger.debug(logTag, "Download progress for " + cp.getRequest().getMediaType() + " segment " + cp.getRequest().getIndex());
            // Receives the rule and S5N/S6O events; trackRequest calls below reach the same
            // reporter through context.
            MetricsReporter abo = context.getMetricsReporter();
            GeneralSettings generalSettings = context.getGeneralSettings();
            VariableSettings variableSettings = context.getVariableSettings();
            // Persists the maxS6O counter across calls, so the S6O_max metric grows over the
            // store's lifetime rather than per segment.
            KeyValueStore db = context.getStore();

            // Only "video" and "audio" continue; any other media type returns the empty list
            // without touching progress or metrics.
            if (!((cp.getRequest().getMediaType().equals("video")) || (cp.getRequest().getMediaType().equals("audio")))) {
                return requestsToStart;
            }

            // A ready progress needs no decision, so nothing is evaluated.
            if (cp.isReady()) {
                return requestsToStart;
            }

            InputRequest inRequest = cp.getRequest();

            // Compared below against multiples of segmentDuration, so both values must be in the
            // same unit for the rules to make sense.
            double bufferLength = context.getBufferService().getCurrentBuffer();
            logTag = LogTags.DOWNLOAD;
            Logger.debug(logTag, "Download progress for " + cp.getRequest().getMediaType() + " segment " + cp.getRequest().getIndex() + " bufferLength: " + bufferLength);

            // enabled is cleared by any progress whose server type is "server", and that blocks
            // both rule branches from acting.
            RuleFlags ruleFlags = new RuleFlags();
            String inRequestOriginUrl = inRequest.getOriginUrl().toString();
            boolean pastP2PSuccess = false;
            RequestProgress rpRef = null;
            // rpRef ends as the last entry in the map's iteration order, and it stays null if the
            // map is empty.
            for (Map.Entry<Integer, RequestProgress> t : cp.getProgressByIndex().entrySet()) {
                RequestProgress rp = t.getValue();
                // The last visited progress is the one the rules are evaluated on
                rpRef = rp;
                // Both finished and paused are required; a finished but running progress does not
                // set pending.
                if (rp.isFinished() && rp.isPaused()) {
                    ruleFlags.pending = true;
                }
                if (rp.getRequest().getServerType().equals("server")) {
                    ruleFlags.enabled = false;
                }
                // Set only by a progress that is finished, paused and of server type "server",
                // which also means enabled is already false.
                if (rp.isFinished() && rp.isPaused() && rp.getRequest().getServerType().equals("server")) {
                    pastP2PSuccess = true;
                }
            }
            // When set, only the progress at key P2pNumberReconnections is closed, and only if it
            // is unfinished and its channel is still open.
            if (pastP2PSuccess) {
                logTag = LogTags.DOWNLOAD;
                Logger.warn(logTag, "Terminate P2P requests for " + cp.getRequest().getMediaType() + " segment " + cp.getRequest().getIndex());

                RequestProgress serverRP = cp.getProgressByIndex().get(P2pNumberReconnections);
                if (serverRP != null) {
                    if (!Assertions.checkNotNull(serverRP).isFinished()) {
                        if (serverRP.getChannel().isOpen())
                            serverRP.getChannel().close();// Close Server connection
                    }
                }
            }

            // Starts as the request duration and is replaced only when the video bitrate weight is
            // exactly 1 and debug mode is off.
            double segmentDuration = inRequest.getDuration();

            try {
                // Any failure here, such as a missing weight or an unexpected manifest type, is
                // caught below and leaves segmentDuration at the request duration.
                if (Assertions.checkNotNull(context.getGeneralSettings().getBitrateWeights().get("video")) == 1 && !generalSettings.getDebugMode()) {
                    DecisionBase manifest = context.getManifestHolder().getManifest();
                    ArrayList<PlaybackStats> totalSegmentInfos = null;
                    // The label "mpd" selects the DASH lookup by period, adaptation and quality;
                    // every other label is cast to HlsManifest and looked up by quality and media
                    // type.
                    if (manifest.getLabel().equals("mpd")) {
                        totalSegmentInfos = ((DashManifest) manifest).getSegments(inRequest.getPeriod(), inRequest.getAdaptation(), inRequest.getQuality());
                    } else {
                        totalSegmentInfos = ((HlsManifest) manifest).getSegments(inRequest.getQuality(), inRequest.getMediaType());
                    }

                    // Average over the last ten segments at most
                    ArrayList<Double> listTime = new ArrayList<Double>();
                    // Walks backwards from the newest entry: with 25 segments i runs from 24 down
                    // to 15, giving ten entries; with 3 segments it takes all three.
                    for (int i = totalSegmentInfos.size() - 1; i >= Math.max(totalSegmentInfos.size() - 10, 0); i--) {
                        listTime.add(totalSegmentInfos.get(i).getDurationSeconds());
                    }
                    double weightedSegmentDuration = 0;
                    for (double time : listTime) {
                        weightedSegmentDuration = weightedSegmentDuration + time;
                    }
                    weightedSegmentDuration = listTime.isEmpty() ? inRequest.getDuration() : weightedSegmentDuration / listTime.size();
                    // The averaged duration only ever shortens the segment duration. Durations 4, 4 and 2
                    // average 3.33, and with a request duration of 4 the result is 3.33. An empty
                    // list keeps the request duration.
                    segmentDuration = Math.min(weightedSegmentDuration, inRequest.getDuration());
                }
            } catch (Exception t) {
                // Logging the full stack trace keeps the failure visible while playback decisions
                // continue with the unsmoothed duration.
                logTag = LogTags.DOWNLOAD;
                Logger.warn(logTag, "Error while getting segment duration " + t.getMessage() + " Trace: " + Log.getStackTraceString(t));
            }
            // All rule flags start false; only the standard branch assigns them, and they feed its
            // log line and its event selection.
            boolean ruleGuard = false;
            boolean ruleGuardDL = false;

            boolean ruleLow = false;
            boolean ruleMedium = false;
            boolean ruleLong = false;
            boolean ruleLongDL = false;

            // The low-latency branch uses elapsed channel time against the raw duration, while the
            // standard branch uses downloader counters against the smoothed segmentDuration.
            if (generalSettings.getLowLatency()) {
                double maxFactor = variableSettings.longFactorLL;
                // The same key used elsewhere for the serving progress; reasonRP stays empty when
                // that progress has no downloader.
                RequestProgress rp = cp.getProgressByIndex().get(P2pNumberReconnections);
                String reasonRP = "";
                if (Assertions.checkNotNull(rp).getDownloader() != null)
                    reasonRP = rp.getDownloader().getRequestId();
                Date date = new Date();
                // Uses the raw request duration, not the smoothed one. With a duration of 2 and a
                // longFactorLL of 1.5, the rule fires after 3000 ms since the channel opened.
                boolean ruleTooLong = date.getTime() - rp.getChannel().getStartDate().getTime() > inRequest.getDuration() * 1000 * maxFactor;
                // bufferLength is compared to 1 exactly, so 1.0 suppresses the rules while 0.99 or
                // 1.01 does not.
                if (ruleFlags.enabled && bufferLength != 1 && (!reasonRP.isEmpty() || ruleTooLong)) {
                    logTag = LogTags.DOWNLOAD;
                    Logger.info(logTag, "LL rules : " + cp.getRequest().getMediaType() + " " + cp.getRequest().getIndex() + "] ruleProgressReason: " + !reasonRP.isEmpty() + ", ruleTooLong: " + ruleTooLong + ", reason: " + reasonRP + " ||| segmentDuration/bufferLength : " + segmentDuration + "/" + bufferLength + "||| duration:" + (new Date().getTime() - rp.getChannel().getStartDate().getTime()));

                    // Closing only an unfinished, open channel avoids acting on a transfer that
                    // already completed.
                    if (!Assertions.checkNotNull(rp).isFinished()) {
                        if (rp.getChannel().isOpen())
                            rp.getChannel().close();// Close remaining P2P connection if still Alive
                    }

                    if (cp.getRequest().getMediaType().equals("video")) {
                        context.getP2PNode().engine.getPeerManager().getPeer(Assertions.checkNotNull(cp.getProgressByIndex().get(P2pNumberReconnections)).getRequest().getPeerId());
                        context.getBufferService().getBufferState();
                    }
                    ArrayList<ByteRange> globalMissingRanges = null;

                    // A zero progressSent means no range is recorded; otherwise a single
                    // open-ended range is built from progressSent, e.g. 5000 gives a range from
                    // 5000 with a null end.
                    if (inRequest.getProgressSent() == 0) {
                        globalMissingRanges = null;
                    } else {
                        globalMissingRanges = new ArrayList<>();
                        globalMissingRanges.add(new ByteRange(inRequest.getProgressSent(), null));
                    }

                    // Only logs here: with no range it warns "not missing", and with a range it
                    // warns "missing" unless the low-latency mode is "strict_seeding".
                    if (cp.isRunning()) {
                        if (globalMissingRanges == null || globalMissingRanges.isEmpty()) {
                            logTag = LogTags.DOWNLOAD;
                            Logger.warn(logTag, "Low latency fallback not missing");
                        } else {
                            if (!generalSettings.getLowLatencyMode().equals("strict_seeding")) {
                                for (ByteRange byteRange : globalMissingRanges) {
                                }
                                logTag = LogTags.DOWNLOAD;
                                Logger.warn(logTag, "Low latency fallback missing");
                            }
                        }
                    }
                }
            } else {

                // These four factors scale segmentDuration in the rules below. Once
                // generalSettings.started is set, both elapsed-time rules use longForcedFactor as their
                // single threshold.
                double guardFactor = variableSettings.guardFactor;
                double guardDLFactor = variableSettings.guardDLFactor;
                // In the standard branch longDLFactor starts from the low-latency long factor, and
                // longFactor from the regular one, until started makes both longForcedFactor.
                double longDLFactor = variableSettings.longFactorLL;
                double longFactor = variableSettings.longFactor;
                if (generalSettings.started) {
                    longDLFactor = variableSettings.longForcedFactor;
                    longFactor = longDLFactor;
                }
                // True only when a downloader exists and reports a non-empty request id; that id
                // is later used as the event name and the removal reason.
                boolean hasReason = Assertions.checkNotNull(rpRef).getDownloader() != null && !rpRef.getDownloader().getRequestId().isEmpty();
                // ruleGuard depends only on buffer and duration, not on download state. With
                // segmentDuration 4 and guardFactor 0.5, it fires when the buffer is below 2.
                ruleGuard = bufferLength < guardFactor * segmentDuration;
                // Needs at most one byte received and a buffer under guardDLFactor times
                // segmentDuration; with guardDLFactor 1, segmentDuration 4, buffer 3 and 0 bytes
                // it fires.
                ruleGuardDL = Assertions.checkNotNull(rpRef).getDownloader() != null && (rpRef.getDownloader().getBytesReceived() <= 1 && bufferLength < guardDLFactor * segmentDuration);
                // Needs at most one byte received and a download running longer than longDLFactor
                // times segmentDuration; with 1.5 and 4 it fires after 6 seconds.
                ruleLongDL = Assertions.checkNotNull(rpRef).getDownloader() != null && (rpRef.getDownloader().getBytesReceived() <= 1 && rpRef.getDownloader().totalSeconds() > longDLFactor * segmentDuration);
                // Unlike ruleLongDL this ignores bytes received, so a slow transfer that has data
                // still trips it once totalSeconds passes longFactor times segmentDuration.
                ruleLong = rpRef.getDownloader() != null && rpRef.getDownloader().totalSeconds() > longFactor * segmentDuration;

                try {
                    if (hasReason)
                        rpRef.getDownloader().getRequestId();
                    if (rpRef.getDownloader() != null)
                        rpRef.getDownloader().estimatedRemainingSeconds();
                    if (rpRef.getDownloader() != null)
                        rpRef.getDownloader().getBytesReceived();
                    if (rpRef.getDownloader() != null)
                        rpRef.getDownloader().totalSeconds();
                } catch (Exception e) {
                    logTag = LogTags.DOWNLOAD;
                    Logger.warn(logTag, "Error getting timeLeft, duration, and/or bytes : " + e.getMessage());
                }

                // Any single rule or a downloader reason is enough, but nothing happens while
                // enabled is false.
                if (ruleFlags.enabled && (hasReason || ruleGuard || ruleGuardDL || ruleLong || ruleLongDL)) {
                    try {
                        // These defaults show up in the log when no downloader exists: reason
                        // "no", timeLeft -1, duration 0 and bytes 1.
                        String reason = "no";
                        if (hasReason)
                            reason = rpRef.getDownloader().getRequestId();
                        double timeLeft = -1;
                        double duration = 0;
                        long bytes = 1;
                        if (rpRef.getDownloader() != null)
                            timeLeft = rpRef.getDownloader().estimatedRemainingSeconds();
                        if (rpRef.getDownloader() != null)
                            bytes = rpRef.getDownloader().getBytesReceived();
                        if (rpRef.getDownloader() != null)
                            duration = rpRef.getDownloader().totalSeconds();
                        logTag = LogTags.DOWNLOAD;
                        // toPlainString prints the index without exponent notation, so log lines
                        // stay greppable by segment number.
                        Logger.info(logTag, "Rules : " + cp.getRequest().getMediaType() + " " + BigDecimal.valueOf(cp.getRequest().getIndex()).toPlainString() + "] guardRule: " + ruleGuard + ", guardDLRule: " + ruleGuardDL + ", lowRule: " + ruleLow + ", mediumRule: " + ruleMedium + ", longRule: " + ruleLong + ", longDLRule: " + ruleLongDL + ", reason: " + reason + " ||| duration: " + duration + " ||| segmentDuration/bufferLength : " + segmentDuration + "/" + bufferLength + " ||| Time Left : " + timeLeft + " ||| Bytes Loaded ! " + bytes);
                        // requireNonNull throws if no progress sits at key P2pNumberReconnections;
                        // the catch below then skips the rule event for this call.
                        context.getMetricsReporter().trackRequest(Objects.requireNonNull(cp.getProgressByIndex().get(P2pNumberReconnections)).getRequest().getPeerId(), cp.getRequest().getMediaType(), cp.getRequest().getIndex(), cp.getRequest().getQuality(), "stop");
                        // Exactly one event is recorded, in the priority guardDL, guard, long,
                        // longDL, then the downloader reason; a reason of "no" records nothing.
                        if (ruleGuardDL) {
                            abo.addEvent("guardDLRule");
                        } else if (ruleGuard) {
                            abo.addEvent("guardRule");
                        } else if (ruleLong) {
                            abo.addEvent("longRule");
                        } else if (ruleLongDL) {
                            abo.addEvent("longDLRule");
                        } else {
                            if (!reason.equals("no")) {
                                abo.addEvent(reason);
                            }
                        }
                    } catch (Exception e) {
                        logTag = LogTags.DOWNLOAD;
                        Logger.error(logTag, "Error getting timeLeft, duration, and/or bytes : " + e.getMessage());
                    }
                    if (hasReason) {
                        logTag = LogTags.DOWNLOAD;
                        Logger.warn(logTag, "Reason");
                    }
                    // S5N counts every firing; the _b suffix marks a complete request and _a an
                    // incomplete one.
                    abo.addEvent("S5N");
                    try {
                        if (inRequest.isComplete()) {
                            abo.addEvent("S5N_b");
                            // With keepAlive on and a complete request, the peer selection service
                            // is asked to keep peers available.
                            if (variableSettings.keepAlive)
                                context.getP2PNode().engine.getPeerSelectionService().ensurePeersAvailable();
                        } else {
                            abo.addEvent("S5N_a");
                        }
                    } catch (Throwable t) {
                        logTag = LogTags.DOWNLOAD;
                        Logger.error(logTag, "Error while seleting abo from broadcast " + t.getMessage());
                    }
                    try {
                        // Marks firings where the download already outlasted the smoothed segment
                        // duration, split again by completeness.
                        if (rpRef.getDownloader() != null && rpRef.getDownloader().totalSeconds() > segmentDuration) {
                            abo.addEvent("S5N-");
                            if (inRequest.isComplete()) {
                                abo.addEvent("S5N-_b");
                            } else {
                                abo.addEvent("S5N-_a");
                            }
                        }
                    } catch (Throwable t) {
                        logTag = LogTags.DOWNLOAD;
                        Logger.error(logTag, "Error while addin S5N- metrics " + t.getMessage());
                    }
                    // ---------------------------------- Remove if bad peer  ----------------------------------
                    ArrayList<ByteRange> globalMissingRanges = null;
                    // The serving channel is closed before storage is queried, so no more data
                    // arrives for this progress while its ranges are read.
                    RequestProgress rp = cp.getProgressByIndex().get(P2pNumberReconnections);
                    if (!Assertions.checkNotNull(rp).isFinished())
                        if (rp.getChannel().isOpen())
                            rp.getChannel().close();

                    // Recorded whenever the request is complete, whether or not data turns out to
                    // be missing.
                    if (cp.getRequest().isComplete()) {
                        abo.addEvent("NBFail");
                    }

                    if (Objects.equals(cp.getRequest().getMediaType(), "video")) {
                        context.getP2PNode().engine.getPeerManager().getPeer(Assertions.checkNotNull(cp.getProgressByIndex().get(P2pNumberReconnections)).getRequest().getPeerId());
                        context.getBufferService().getBufferState();
                    }
                    // Ranges come from media storage for the serving progress's index and quality;
                    // an empty or null result is treated below as no missing data.
                    globalMissingRanges = context.getP2PNode().engine.getMediaStorage().getSegmentRanges(ExceptionUtils.parseMediaType(cp.getRequest().getMediaType()), context.getGeneralSettings().getVideoId(), Assertions.checkNotNull(cp.getProgressByIndex().get(P2pNumberReconnections)).getRequest().getIndex(), Assertions.checkNotNull(cp.getProgressByIndex().get(P2pNumberReconnections)).getRequest().getQuality());

                    // Invalid peers are always removed, disconnected ones only when the requests manager agrees
                    boolean removePeer = hasReason && (rpRef.getDownloader().getRequestId().equals("invalid")
                            || rpRef.getDownloader().getRequestId().equals("disco")
                            && !context.getP2PNode().engine.getPeerManager().getConnectedPeerIds().contains(cp.getProgressByIndex().get(P2pNumberReconnections).getRequest().getPeerId()));
                    // Because && binds tighter than ||, "invalid" alone removes the peer, while
                    // "disco" also needs the peer to be absent from the connected ids.
                    if (removePeer) {
                        try {
                            /*
                             *  Remove segment from segments manager
                             */
                            context.getP2PNode().engine.getMediaStorage().clearSegment(generalSettings.getVideoId(), MediaData.fromType(cp.getRequest().getMediaType()), cp.getProgressByIndex().get(P2pNumberReconnections).getRequest().getQuality(), cp.getProgressByIndex().get(P2pNumberReconnections).getRequest().getIndex());
                            /*
                             *  Remove currents requests of this peer
                             */
                            if (rpRef.getDownloader() != null && rpRef.getDownloader().getStatusCode() == 1) { // Remove once fails
                                // Registry removal and later blocking happen only when the status
                                // code is 1; otherwise the segment is cleared and the subscription
                                // invalidated but the peer stays.
                                context.getP2PNode().engine.getPeerRegistry().removePeer(cp.getProgressByIndex().get(P2pNumberReconnections).getRequest().getPeerId());
                                peersRemovedIds.add(cp.getProgressByIndex().get(P2pNumberReconnections).getRequest().getPeerId());
                            }
                            /*
                             *  Remove in p2p manager
                             */
                            context.getP2PNode().engine.getSendVideoData().invalidateSubscription(generalSettings.getVideoId(), cp.getRequest().getMediaType(), cp.getProgressByIndex().get(P2pNumberReconnections).getRequest().getIndex(), cp.getProgressByIndex().get(P2pNumberReconnections).getRequest().getQuality());
                        } catch (Exception e) {
                            // Uses the literal tag "DL" instead of LogTags.DOWNLOAD, so these
                            // errors are filtered under a different tag.
                            logTag = "DL";
                            Logger.error(logTag, "Error while removing invalid peer : " + e.getMessage());
                        }
                        // Forces the removal case into the no-missing-data branch below, since the
                        // cleared segment's ranges are no longer meaningful.
                        globalMissingRanges = null;
                    }

                    // With ruleGuardDL true, ruleGuard false and cp unfinished the accounting is
                    // skipped; in every other case a running cp reaches it.
                    if (cp.isRunning() && (!ruleGuardDL || ruleGuard || cp.isFinished())) {
                        // S6O events mean nothing remains missing, S6N events below mean ranges
                        // are still missing; both split by completeness and by overrun.
                        if (globalMissingRanges == null || globalMissingRanges.isEmpty()) {
                            abo.addEvent("S6O");
                            try {
                                if (inRequest.isComplete()) {
                                    abo.addEvent("S6O_b");
                                } else {
                                    abo.addEvent("S6O_a");
                                }
                            } catch (Exception ignored) {

                            }
                            try {
                                if (rpRef.getDownloader() != null && rpRef.getDownloader().totalSeconds() > segmentDuration) {
                                    abo.addEvent("S6O-");
                                    try {
                                        if (inRequest.isComplete()) {
                                            abo.addEvent("S6O-_b");
                                        } else {
                                            abo.addEvent("S6O-_a");
                                        }
                                    } catch (Exception ignored) {

                                    }
                                }
                                // Reads the stored counter, adds one and writes it back, so an
                                // absent key produces 1; a value of another type fails the cast
                                // and is ignored silently.
                                int maxUsedS6TmpO = 0;
                                if (db.get("maxS6O") != null) {
                                    maxUsedS6TmpO = (int) db.get("maxS6O");
                                }

                                maxUsedS6TmpO++;
                                db.put("maxS6O", maxUsedS6TmpO);

                                abo.setMetric("S6O_max", (int) db.get("maxS6O"));
                            } catch (Exception ignored) {

                            }
                            logTag = LogTags.DOWNLOAD;
                            Logger.debug(logTag, " rules : " + cp.getRequest().getMediaType() + " " + cp.getRequest().getIndex() + " NO MISSING DATA");
                            // Here ruleGuard is checked before ruleGuardDL, the reverse of the
                            // earlier rule-event choice, so a call with both set logs guardRule
                            // and guardTotal.
                            if (ruleGuard) {
                                abo.addEvent("guardTotal");
                                abo.addEvent("guardTotal");
                            } else if (ruleGuardDL) {
                                abo.addEvent("guardDLTotal");
                                abo.addEvent("guardDLTotal");
                            } else if (ruleLong) {
                                abo.addEvent("longTotal");
                                abo.addEvent("longTotal");
                            } else if (ruleLongDL) {
                                abo.addEvent("longDLTotal");
                            } else {
                                abo.addEvent("unknowTotal");
                                abo.addEvent("unknowTotal");
                            }
                        } else {
                            logTag = LogTags.DOWNLOAD;
                            Logger.debug(logTag, "[Rules : " + cp.getRequest().getMediaType() + " " + cp.getRequest().getIndex() + "] MISSING DATA");
                            try {
                                // Reports the stop for the serving peer again; a missing progress
                                // only skips this call, not the events after it.
                                context.getMetricsReporter().trackRequest(Objects.requireNonNull(cp.getProgressByIndex().get(P2pNumberReconnections)).getRequest().getPeerId(), cp.getRequest().getMediaType(), cp.getRequest().getIndex(), cp.getRequest().getQuality(), "stop");
                            } catch (Exception ignored) {

                            }

                            // Same completeness and overrun split as the S6O block, but recorded
                            // when data is still missing.
                            abo.addEvent("S6N");
                            try {
                                if (inRequest.isComplete()) {
                                    abo.addEvent("S6N_b");
                                } else {
                                    abo.addEvent("S6N_a");
                                }
                            } catch (Exception ignored) {

                            }
                            try {
                                if (rpRef.getDownloader() != null && rpRef.getDownloader().totalSeconds() > segmentDuration) {
                                    abo.addEvent("S6N-");
                                    if (inRequest.isComplete()) {
                                        abo.addEvent("S6N-_b");
                                    } else {
                                        abo.addEvent("S6N-_a");
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                            // Uses the same guard-first priority as the total events above.
                            if (ruleGuard) {
                                abo.addEvent("guardPartial");
                                abo.addEvent("guardPartial");
                            } else if (ruleGuardDL) {
                                abo.addEvent("guardDLPartial");
                                abo.addEvent("guardDLPartial");
                            } else if (ruleLong) {
                                abo.addEvent("longPartial");
                                abo.addEvent("longPartial");
                            } else if (ruleLongDL) {
                                abo.addEvent("longDLPartial");
                            } else {
                                abo.addEvent("unknowPartial");
                                abo.addEvent("unknowPartial");
                            }

                            for (ByteRange byteRange : globalMissingRanges) {
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Outer safety net: any uncaught failure in rule evaluation ends up here, and the
            // blocking loop still runs.
            String logTag = LogTags.DOWNLOAD;
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder(), " Trace: "), logTag);
        }

        /*
         *  Abort and restart download
         */
        if (requestsToStart.size() > 0)
            cp.setStopped(true);

        /*
         *  Remove all peers of invalid requests
         */
        for (String peerId : peersRemovedIds) {
            // Each peer is handled in its own try, so a failure to block or disconnect one does
            // not stop the loop; a failed block also skips that peer's disconnect.
            try {
                context.getP2PNode().engine.getBlackListStorage().block(peerId);
                context.getP2PNode().engine.getPeersConnectionManager().disconnectPeer(peerId);
            } catch (Exception Retry) {
            }
        }

        // The list is returned after any peer blocking, so callers see the state after the
        // removals.
        return requestsToStart;
    }

}
