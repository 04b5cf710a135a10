package media.storage;

/**
 * What a peer last told of itself (rank, load, region cost, latency, total) and the score it was
 * given from them.
 */
public class PeerStats {
    public int rank;
    public int load;
    public int regionCost;
    public int latency;
    public int total;
    public double score;
}
