package events;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.UUID;

import app.p2p.P2PLoader;

import common.LogTags;
import common.Logger;

import core.AppContext;

/**
 * The node's events: what the messenger learns of file requests (status, partial data, the whole
 * file, cancel, stop) goes to the loaders registered for them, and named events to their
 * listeners.
 */
public class EventBus {
    public interface Listener {
        void onEvent(String name, Object data);
    }

    private final AppContext engine;
    private final Map<String, P2PLoader> loaders = new ConcurrentHashMap<>();
    private final Map<String, CopyOnWriteArrayList<Listener>> listeners = new ConcurrentHashMap<>();

    public EventBus(AppContext engine) {
        this.engine = engine;
    }

    public EventBus getEmitter() {
        return this;
    }

    public String register(P2PLoader loader) {
        String id = UUID.randomUUID().toString();
        loaders.put(id, loader);
        return id;
    }

    public void unregister(String id) {
        loaders.remove(id);
    }

    public void on(String name, Listener listener) {
        listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void emit(String name, Object data) {
        for (Listener listener : listeners.getOrDefault(name, new CopyOnWriteArrayList<>())) {
            try {
                listener.onEvent(name, data);
            } catch (Exception e) {
                Logger.error(LogTags.P2P, "Error in listener of " + name + ": " + e.getMessage());
            }
        }
    }

    private ArrayList<P2PLoader> loaders() {
        return new ArrayList<>(loaders.values());
    }

    /** A status carries no reason: a cancelled status (the local peer's own stop) gives the loader none. */
    public void emitRequestStatus(String name, String status, String requestId, long receivedBytes, long totalBytes, Object details) {
        for (P2PLoader loader : loaders()) loader.onDownloadProgress(requestId, receivedBytes, totalBytes, status, "", -1);
        emit(name, details);
    }

    public void emitPartialData(String name, String requestId, long byteStart, byte[] data, String url) {
        for (P2PLoader loader : loaders()) loader.onPieceReceived(requestId, data, byteStart, byteStart + data.length);
        emit(name, url);
    }

    public void emitFileReceived(String name, String requestId, Date startDate, byte[] data, Object details) {
        for (P2PLoader loader : loaders()) loader.onDownloadComplete(requestId, data, startDate, 200);
        emit(name, details);
    }

    /** The peer refused or dropped the request: the loader gives up on it (and the HTTP path takes it). */
    public void emitRequestCancelled(String name, String status, String side, String reason, double after, double before,
                                     String peerId, String requestId, Date date, long receivedBytes, long totalBytes, int statusCode) {
        for (P2PLoader loader : loaders()) loader.onDownloadProgress(requestId, receivedBytes, totalBytes, status, reason, statusCode);
        emit(name, reason);
    }

    /** A request this node was serving ended: only its listeners hear of it. */
    public void emitRequestStopped(String name, String status, String reason, String side, String peerId, String requestId,
                                   Date startDate, Date endDate, long bytesSent) {
        emit(name, requestId);
    }

    public void release() {
        loaders.clear();
        listeners.clear();
    }
}
