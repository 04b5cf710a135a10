package peer;

import transfer.MessageResponse;

/**
 * A peer asked in a broadcast: whether it has answered, and what sending to it gave.
 */
public class PendingPeer {
    public boolean answered;
    public MessageResponse response;

    public PendingPeer(boolean answered, MessageResponse response) {
        this.answered = answered;
        this.response = response;
    }
}
