/*
 * Collects the sizes of several of the node's collections from the shared AppContext and writes
 * them as one debug line on a background schedule. The constructor starts a single-thread
 * scheduler that runs logPeriodically every 10 seconds, which delegates to logListSizes. That
 * method fetches each component from the context at run time, skips any that is null, and asks a
 * small helper for each count. Every helper turns a failure into -1, so one broken component never
 * removes the other fields from the line. The scheduler's thread keeps running until shutdown is
 * called.
 */
package app.p2p2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.messaging.WebRtcMessenger;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import core.AppContext;
import common.Logger;

import media.storage.BlackListStorage;
import media.storage.FileRequestStorage;
import media.storage.PeerManager;
import media.storage.RankedPeer;

public class ListSizeLogger {

    private final AppContext engine;
    /**
     * One thread is enough because fixed-delay runs never overlap: each run starts 10 seconds
     * after the previous one finishes.
     */
    private final ScheduledExecutorService scheduler;
    private final Runnable logTask = this::logPeriodically;


    public ListSizeLogger(AppContext engine) {
        this.engine = engine;
        // Scheduling starts inside the constructor, so the first line appears 10 seconds after
        // construction. Each run reads whatever components the context holds at that moment, not
        // at construction.
        scheduler = Executors.newScheduledThreadPool(1);
        // Log every 10 seconds
        scheduler.scheduleWithFixedDelay(logTask, 10, 10, java.util.concurrent.TimeUnit.SECONDS);
    }


    // =============== BlackListStorage helpers ===============

    private int countBlacklist(BlackListStorage blackList) {
        try {
            // Any exception becomes -1, so the log line shows a failed count in place of a size
            // instead of losing the field.
            return blackList.countBlocked();
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error getting blacklist count: "), "LIST_SIZE_LOGGER");
            return -1;
        }
    }

    // =============== WebRtcMessenger helpers ===============

    private int countCallbacks(WebRtcMessenger messenger) {
        try {
            return messenger.pendingCallbackCount();
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error getting callbacks count: "), "LIST_SIZE_LOGGER");
            return -1;
        }
    }

    // =============== FileRequestStorage helpers ===============

    private int[] fileRequestCounts(FileRequestStorage frs) {
        try {
            // Index 0 is logged as the client count and index 1 as the server count. The fallback
            // array has two entries, so that indexing in logListSizes still works after a failure.
            return frs.countRequests();
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error getting file request counts: "), "LIST_SIZE_LOGGER");
            return new int[]{-1, -1};
        }
    }

    // =============== PeerManager helpers ===============

    private int countPeers(PeerManager pm) {
        try {
            // A null peer map counts as zero peers rather than as an error.
            return pm.getPeers() != null ? pm.getPeers().size() : 0;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error getting peer count: "), "LIST_SIZE_LOGGER");
            return -1;
        }
    }

    private int countConnectedPeers(PeerManager pm) {
        try {
            // Counts non-null entries whose isClosed() returns true. For example, three entries
            // with one closed peer and one null entry give 1.
            if (pm.getPeers() == null) return 0;
            int count = 0;
            for (RankedPeer peer : pm.getPeers().values()) {
                if (peer != null && peer.isClosed()) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error getting connected peer count: "), "LIST_SIZE_LOGGER");
            return -1;
        }
    }



    private int totalQueuedMessages(PeerManager pm) {
        try {
            if (pm.getPeers() == null) return 0;
            int total = 0;
            for (RankedPeer peer : pm.getPeers().values()) {
                // Each link of the chain (peer, cancellable, queue) is checked because any of them
                // may be null. A peer missing one adds nothing instead of failing the whole sum.
                // For example, queues of sizes 2 and 5 plus one peer with no cancellable give 7.
                if (peer != null
                        && peer.getCancellable() != null
                        && peer.getCancellable().getMessageQueue() != null) {

                    total += peer.getCancellable().getMessageQueue().size();
                }
            }
            return total;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error getting total message queue size: "), "LIST_SIZE_LOGGER");
            return -1;
        }
    }



    // =============== Periodic logging ===============

    private void logPeriodically() {
        logListSizes();
    }

    private void logListSizes() {
        // This catch keeps any unexpected exception inside the task. An exception escaping a
        // scheduleWithFixedDelay task would silently cancel every later run.
        try {
            StringBuilder sb = new StringBuilder("List sizes: ");

            // WebRtcMessenger --> pending callbacks
            WebRtcMessenger messenger = engine.getMessenger();
            if (messenger != null) {
                sb.append("callbacks=").append(countCallbacks(messenger)).append(", ");
            }

            // FileRequestStorage --> clientRequests & serverRequests
            FileRequestStorage frs = engine.getFileRequestStorage();
            if (frs != null) {
                int[] reqCounts = fileRequestCounts(frs);
                // If countRequests returns fewer than two entries, this indexing throws, and the
                // outer catch drops the whole line for this run.
                sb.append("clientRequests=").append(reqCounts[0]).append(", ")
                        .append("serverRequests=").append(reqCounts[1]).append(", ");
            }

            // PeerManager --> peers & connectedPeers & totalQueuedMessages
            PeerManager pm = engine.getPeerManager();
            if (pm != null) {
                int peers = countPeers(pm);
                int connected = countConnectedPeers(pm);
                sb.append("peers=").append(peers).append(", ")
                        .append("connectedPeers=").append(connected).append(", ");
            }
            if (pm != null) {
                int totalQueued = totalQueuedMessages(pm);
                sb.append("totalQueuedMessages=").append(totalQueued).append(", ");
            }

            // BlackListStorage --> blacklist
            BlackListStorage blacklist = engine.getBlackListStorage();
            if (blacklist != null) {
                int countBlacklist = countBlacklist(blacklist);
                sb.append("blacklist=").append(countBlacklist).append(", ");
            }

            // Every field ends with ", ", so the line keeps a trailing separator. When all
            // components are null, it holds only the prefix.
            Logger.debug("LIST_SIZE_LOGGER", sb.toString());

        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error logging list sizes: "), "LIST_SIZE_LOGGER");
        }
    }

    public void shutdown() {
        try {
            Logger.info("LIST_SIZE_LOGGER", "Releasing ListSizeLogger resources");

            // The isShutdown check makes a repeated call skip straight to the final info log.
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
                try {
                    // Two-phase stop: a graceful shutdown waits up to retryDelayMs for a running
                    // log task. shutdownNow then interrupts it and waits the same time again
                    // before giving up with a warning.
                    if (!scheduler.awaitTermination(settings.VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                        scheduler.shutdownNow();
                        if (!scheduler.awaitTermination(settings.VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                            Logger.warn("LIST_SIZE_LOGGER", "ScheduledExecutorService did not terminate");
                        }
                    }
                } catch (InterruptedException ie) {
                    Logger.warn("LIST_SIZE_LOGGER", "Interrupted during scheduler shutdown");
                    scheduler.shutdownNow();
                    // Restores the interrupt flag that the interrupted wait cleared, so the caller
                    // can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }

            Logger.info("LIST_SIZE_LOGGER", "ListSizeLogger resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing ListSizeLogger resources: "), "LIST_SIZE_LOGGER");
        }
    }

}
