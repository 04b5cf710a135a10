package app.messaging;

import org.json.JSONObject;

/**
 * Told of the reply a peer sends to a message, by the message's request id.
 */
public interface MessageCallback {
    void onResponse(String requestId, String peerId, JSONObject message);
}
