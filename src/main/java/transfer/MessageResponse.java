package transfer;

/**
 * What sending a message to a peer gave: whether it went out, the error when not, the request
 * id it travels under and, for a file request already open, that request.
 */
public class MessageResponse {
    private final String peerId;
    private final boolean sent;
    private final String error;
    private final String requestId;
    private final FileRequest request;

    public MessageResponse(String peerId, boolean sent, String error, String requestId) {
        this(peerId, sent, error, null, requestId);
    }

    public MessageResponse(String peerId, boolean sent, String error, FileRequest request, String requestId) {
        this.peerId = peerId;
        this.sent = sent;
        this.error = error;
        this.request = request;
        this.requestId = requestId;
    }

    public String getPeerId() { return peerId; }

    public boolean isSent() { return sent; }

    public String getError() { return error; }

    public String getRequestId() { return requestId; }

    public FileRequest getRequest() { return request; }

    /** The peer refused because the request would run in a loop through the mesh. */
    public boolean isLoop() { return "loop".equals(error); }
}
