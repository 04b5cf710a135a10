package download;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.DataPayload;
import adaptive.engine.InputRequest;

import android.net.Uri;

import app.dash.DecisionBase;
import app.dash.ManifestHolder;

import com.draribex.plugin.core.models.BlockingQueueInputStream;
import com.draribex.plugin.core.net.InvalidHTTPResponseException;

import core.PluginContext;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The core's downloader: turns each load of the player into an input request and a MediaDownloader,
 * keeps the progress of every request in flight by request id, and restarts a downloader when it
 * asks to.
 */
public class RequestRegistry {
    public final ExecutorService executor = Executors.newCachedThreadPool();
    private final PluginContext context;
    private final ConcurrentHashMap<Integer, CurrentRequestsProgress> requests = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, MediaDownloader> downloaders = new ConcurrentHashMap<>();

    public RequestRegistry(PluginContext context) {
        this.context = context;
    }

    public ConcurrentHashMap<Integer, CurrentRequestsProgress> getRequests() {
        return requests;
    }

    /**
     * Loads uri (from byte from, length bytes; -1 for none) as the decisions choose, blocking until
     * the payload is there. An aborted or interrupted load gives the empty "aborted" payload.
     */
    public DataPayload download(Uri uri, BlockingQueueInputStream stream, long from, long length) throws InvalidHTTPResponseException {
        ManifestHolder manifests = context.getManifestHolder();
        DecisionBase manifest = manifests != null ? manifests.getManifest() : null;
        InputRequest request = new InputRequest(uri, manifest, from, length, false, context);
        request.setBlockingStream(stream);
        MediaDownloader downloader = new MediaDownloader(request, context, this);
        String id = downloader.downloaderId;
        downloaders.put(id, downloader);
        try {
            downloader.startRequests(downloader.startDownload(request));
            DataPayload payload;
            while ((payload = downloader.processResult()) == null) {
                if (downloader.aborted) {
                    return new DataPayload(new byte[0], "aborted");
                }
                Thread.sleep(5);
            }
            return payload;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new DataPayload(new byte[0], "aborted");
        } finally {
            downloaders.remove(id);
            downloader.release();
        }
    }

    /**
     * Starts the downloader's request again from its decision; a forced restart goes to the server
     * only.
     */
    public void restart(String downloaderId, boolean force) {
        MediaDownloader downloader = downloaders.get(downloaderId);
        if (downloader == null) {
            return;
        }
        if (force) {
            downloader.peerDisabled = true;
        }
        downloader.startRequests(downloader.startDownload(downloader.request));
    }
}
