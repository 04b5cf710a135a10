/*
 * Computes a score for each connected peer that has stats by summing four component scores, stores
 * it on the peer and records it in metrics; resetPeers clears the stats of every known peer.
 */
package peer;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import media.storage.PeerManager;
import media.storage.RankedPeer;

import core.AppContext;

public class ScoreService {
    private AppContext services;
    public ScoreService( AppContext services )
    {
        this.services = services;
    }

    /**
     * Example: total 4 with index 1 gives 51+20=71, total 4 with another index gives 20, total 2
     * gives -10, and total 1 or less gives -50, even at index 1 when total is 0.
     */
    private int calcRankScore(int total, int index) {

        int score = -50;

        if (index == 1 && total >= 1) {
            score = 51 + (total * 5);
        } else if (total <= 1) {
            score = -50;
        } else if (total <= 2) {
            score = -10;
        } else {
            score = (total * 5);

        }

        return score;
    }

    /**
     * Rank 0 gives -25, 1 gives 0, 2 gives 25, and any other value, including negatives, gives 50.
     */
    private int calcQualityScore(int rank) {
        int score = -25;

        if (rank == 0) {
            score = -25;
        } else if (rank == 1) {
            score = 0;
        } else if (rank == 2) {
            score = 25;
        } else {
            score = 50;
        }

        return score;
    }

    private int calcStreakScore(int streak) {

        int score = 0;

        return score;
    }

    /**
     * Costs 5 points per unit, for example 3 gives -15; negative input gives 0.
     */
    private int calcDelayScore(int delayInMs) {

        int score = 0;
        if (delayInMs >= 0) {
            score = -5 * delayInMs;
        }

        return score;
    }

    /**
     * Peers without stats keep their old score. Example: rank 2 (25), load 3 (-15), a component of
     * 0, and total 4 at index 1 (71) sum to 81.
     */
    public void scorePeers() {

        PeerManager pm = this.services.getPeerManager();
        ArrayList<RankedPeer> peers = pm.getConnectedPeers();
        for (RankedPeer peer : peers) {
            if (peer.hasStats()) {
                int rank = this.calcQualityScore(peer.getRank());
                int load = this.calcDelayScore(peer.getLoad());
                int streak = this.calcStreakScore(peer.getLatency());
                int total = this.calcRankScore(peer.getTotal(), peer.getIndex());

                int score = rank + load + streak + total;
                peer.setScore(score);
                this.services.getPlugin().getMetricsReporter().recordScore(peer.getPeerId(), score);
            }
        }
        return;
    }

    public void release() {
        try {
            // Libérer la référence aux services
            if (services != null) {
                services = null;
            }

        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing ScoreService resources: "), "SCORE_SERVICE");
        }
    }

    /**
     * Covers every peer from getPeers, not only the connected ones that scorePeers walks.
     */
    public void resetPeers() {
        PeerManager pm = this.services.getPeerManager();
        HashMap<String, RankedPeer> peers = pm.getPeers();
        for (Map.Entry<String, RankedPeer> peer : peers.entrySet()) {
            peer.getValue().clearStats();
        }
    }
}
