/*
 * Stores file requests in three map levels: request type, then peer id, then request id. The
 * constructor creates only the "server" and "client" type maps, so any other type string makes
 * requests.get return null, and the lookups throw. Most lookups and edits are synchronized on the
 * instance, and removeExpired locks the same monitor, so it prunes expired client requests without
 * overlapping them. countRequests runs without the lock. release releases every request and then
 * sets the outer map to null, so only removeExpired and release can be called after it.
 */
package media.storage;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import transfer.FileRequest;

import org.json.JSONException;
import org.json.JSONObject;

import core.AppContext;
import common.LogTags;
import common.Logger;

import com.draribex.plugin.adapters.base.ExceptionLogger;

public class FileRequestStorage {

    /**
     * Request type, then peer id, then request id, then the FileRequest.
     */
    ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>>> requests;

    public FileRequestStorage(AppContext context) {
        context.getConfig();
        requests = new ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>>>();
        requests.put("server", new ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>>());
        requests.put("client", new ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>>());
    }

    public void removeExpired(long timeoutMs) {
        try {
            // After release the outer map is null, so the cleanup has nothing to do.
            if (requests == null) return;
            
            // This locks this instance, so it excludes the synchronized methods.
            synchronized (this) {
                // Only the client side is pruned, and server requests are never aged out here. A
                // return inside the synchronized block still releases the lock.
                ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>> clientRequests = requests.get("client");
                if (clientRequests == null) return;
                
                Iterator<ConcurrentHashMap<String, FileRequest>> peerIterator = clientRequests.values().iterator();
                while (peerIterator.hasNext()) {
                    ConcurrentHashMap<String, FileRequest> peerRequests = peerIterator.next();
                    if (peerRequests != null) {
                        Iterator<FileRequest> requestIterator = peerRequests.values().iterator();
                        while (requestIterator.hasNext()) {
                            FileRequest request = requestIterator.next();
                            // Age is measured against the clock at each request. With timeoutMs
                            // 30000, a request created 30001 ms ago is removed, and one created
                            // exactly 30000 ms ago stays, because the test is strict.
                            long age = System.currentTimeMillis() - request.getCreatedAt().getTime();
                            if (age > timeoutMs) {
                                Logger.debug(LogTags.CLIENT_REQUESTS, "Cleaning expired client request: " + request.getRequestId() + " age: " + age + "ms");
                                // Removing through the values iterator removes the entry from the
                                // underlying peer map.
                                requestIterator.remove();
                            }
                        }
                        
                        // Empty peer maps are dropped, so containsKey in the other methods reports
                        // the peer as absent; addRequest creates a new map on that peer's next
                        // request.
                        if (peerRequests.isEmpty()) {
                            peerIterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error during cleanup of expired client requests: "), LogTags.CLIENT_REQUESTS);
        }
    }

    public synchronized FileRequest getRequestByMediaType(String requestType, String peerId, String mediaType) {
        // requestType must be "server" or "client", or requests.get returns null and this line
        // throws.
        if (requests.get(requestType).containsKey(peerId)) {
            for (Map.Entry<String, FileRequest> entry : requests.get(requestType).get(peerId).entrySet()) {
                // Returns the first match in map iteration order, which is unspecified, so with
                // several requests for one media type the pick is arbitrary.
                if (entry.getValue().getMediaType().equals(mediaType))
                    return entry.getValue();
            }
            return null;
        } else {
            return null;
        }
    }

    public synchronized ArrayList<FileRequest> listRequests(String requestType, String peerId) {
        ArrayList<FileRequest> matchingRequests = new ArrayList<>();

        // The list is new on each call, but its elements are the stored FileRequest objects and
        // are not copies.
        if (requests.get(requestType).containsKey(peerId)) {
            for (Map.Entry<String, FileRequest> entry : requests.get(requestType).get(peerId).entrySet()) {
                matchingRequests.add(entry.getValue());
            }
        }
        return matchingRequests;
    }

    // Returns {client count, server count}.
    public int[] countRequests() {

        int serverL = 0;
        int clientL = 0;
        // The type maps are told apart by identity against the stored server and client maps.
        // Example: client peers with 2 and 1 requests and one server peer with 4 give {3, 4}.
        for (ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>> entry : requests.values()) {
            for (ConcurrentHashMap<String, FileRequest> requestsMap : entry.values()) {
                if (entry == requests.get("server")) {
                    serverL += requestsMap.size();
                } else if (entry == requests.get("client")) {
                    clientL += requestsMap.size();
                }
            }
        }
        return new int[]{clientL, serverL};
    }

    public synchronized FileRequest getRequest(String requestType, String peerId, String requestId) {
        // Both keys are checked before the get, so a missing peer or request id yields null rather
        // than an exception.
        if (requests.get(requestType).containsKey(peerId) && requests.get(requestType).get(peerId).containsKey(requestId))
                return requests.get(requestType).get(peerId).get(requestId);
        return null;
    }

    public synchronized ArrayList<FileRequest> findMatching(String requestType, String videoId, double segmentNumber, String mediaType) {
        ArrayList<FileRequest> matchingRequests = new ArrayList<>();

        // Scans every peer of the type and filters on the request's video id, segment number
        // (exact double equality) and media type.
        for (Map.Entry<String, ConcurrentHashMap<String, FileRequest>> entry : requests.get(requestType).entrySet()) {
            // Holding the lock keeps the other synchronized methods out while this runs.
            for (Map.Entry<String, FileRequest> requestEntry : requests.get(requestType).get(entry.getKey()).entrySet()) {
                FileRequest request = requestEntry.getValue();
                if (request.getVideoId().equals(videoId) && request.getSegmentNumber() == segmentNumber && request.getMediaType().equals(mediaType))
                    matchingRequests.add(request);
            }
        }
        return matchingRequests;
    }

    public synchronized FileRequest addRequest(String requestType, String peerId, String requestId, JSONObject message) {

        // A peer map is created on the first request from that peer.
        if (!requests.get(requestType).containsKey(peerId))
            requests.get(requestType).put(peerId, new ConcurrentHashMap<>());
        try {
            // The FileRequest constructor reads the message, and on JSONException nothing is
            // stored and the error is only logged. A successful add with an existing request id
            // replaces the earlier request.
            requests.get(requestType).get(peerId).put(requestId, new FileRequest(requestId, peerId, message));
        } catch (JSONException e) {
            Logger.error(LogTags.MESSAGE_PARSING, "Error parsing message to create WebRTCDraribexRequest Trace: " + Log.getStackTraceString(e));
        }
        // This returns the stored request. If parsing failed, it is null, or the earlier request
        // under the same id if there was one.
        return requests.get(requestType).get(peerId).get(requestId);
    }

    public void release() {
        try {
            Logger.info("FILE_REQUEST_STORAGE", "Releasing FileRequestStorage resources");
            
            if (requests != null) {
                // Each request is released before the maps holding it are cleared.
                for (Map.Entry<String, ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>>> typeEntry : requests.entrySet()) {
                    ConcurrentHashMap<String, ConcurrentHashMap<String, FileRequest>> typeMap = typeEntry.getValue();
                    if (typeMap != null) {
                        for (Map.Entry<String, ConcurrentHashMap<String, FileRequest>> peerEntry : typeMap.entrySet()) {
                            ConcurrentHashMap<String, FileRequest> peerMap = peerEntry.getValue();
                            if (peerMap != null) {
                                for (FileRequest request : peerMap.values()) {
                                    if (request != null) {
                                        request.release();
                                    }
                                }
                                peerMap.clear();
                            }
                        }
                        typeMap.clear();
                    }
                }
                requests.clear();
                // Setting the map to null makes a second release skip this block. The synchronized
                // methods called after this throw.
                requests = null;
            }
            
            Logger.info("FILE_REQUEST_STORAGE", "FileRequestStorage resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing FileRequestStorage resources: "), "FILE_REQUEST_STORAGE");
        }
    }

    public synchronized void removeRequest(String requestType, String peerId, String requestId) {

        // The peer map is left in place even if it becomes empty; only removeExpired drops empty
        // peer maps.
        if (requests.get(requestType).containsKey(peerId))
            requests.get(requestType).get(peerId).remove(requestId);
    }
}
