package com.draribex.media3exoplayer;

import adaptive.engine.DataPayload;

import android.net.Uri;
import android.util.Log;

import androidx.media3.common.C;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.HttpUtil;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;
import com.draribex.plugin.core.models.BlockingQueueInputStream;
import com.draribex.plugin.core.net.InvalidHTTPResponseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import common.Logger;

import androidx.media3.common.util.Util;

/**
 * Fetches media through the core in one of two modes. In streaming mode a worker thread fills a
 * queue that reads drain. In buffered mode the whole response is loaded during open. The header
 * and response-code methods are inert: request properties are ignored, the response code is 0 and
 * the headers are empty.
 */
public class DraribexBaseDataSource extends BaseDataSource implements HttpDataSource {
    InputStream inputStream;
    DataSpec dataSpec;
    boolean opened;

    int bytesRead;

    int bytesToRead;
    String serverType;
    DataSource dataSource;

    byte[] data;

    DraribexMedia3ExoCore draribexCore;
    /**
     * Each streaming open submits one task to this pool, and the pool belongs to this instance.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    public DraribexMedia3ExoCore getDraribexCore() {
        return draribexCore;
    }

    public String getServerType() {
        return serverType;
    }

    public DraribexBaseDataSource(DraribexMedia3ExoCore draribexCore) {
        //Set transfer listener to true, it is a network data source
        super(/* isNetwork= */ true);
        this.draribexCore = draribexCore;
        Logger.debug(Constants.TAG, "DraribexDataSource Created");
    }

    @Override
    public void setRequestProperty(String name, String value) {

    }

    @Override
    public void clearRequestProperty(String name) {

    }

    @Override
    public void clearAllRequestProperties() {

    }

    @Override
    public Uri getUri() {
        return dataSpec != null ? dataSpec.uri : null;
    }

    @Override
    public int getResponseCode() {
        return 0;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Opens the source to read the specified data. In streaming mode the data is loaded in the
     * background into a queue and {@link C#LENGTH_UNSET} is returned. Otherwise the data is fully
     * loaded into an internal buffer.
     *
     * @param dataSpec {@inheritDoc}
     * @throws HttpDataSource.HttpDataSourceException If an error occurs reading from the
     *     source.
     */
    @Override
    public long open(final DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        Logger.debug(Constants.TAG, "Opening source");
        Logger.debug(Constants.TAG, dataSpec.toString());

        // Initialize state before opening
        this.dataSpec = dataSpec;
        this.backgroundException = null;
        this.loadingTask = null;

        // Reset read counters for new data source
        this.bytesRead = 0;
        this.bytesToRead = C.LENGTH_UNSET;

        // Notify listeners that a transfer is initializing
        transferInitializing(dataSpec);

        // Mark as opened BEFORE invoking callbacks
        this.opened = true;

        // Notify listeners that the transfer has started
        transferStarted(dataSpec);

        // Streaming needs the core, its factory and its config to be non-null and streaming to be
        // enabled. Otherwise open takes the buffered path.
        if (draribexCore != null
                 && draribexCore.getFactory() != null
                 && draribexCore.getFactory().getGeneralSettings() != null
                 && draribexCore.getFactory().getGeneralSettings().isStreamingEnabled()) {

            BlockingQueueInputStream queueStream = new BlockingQueueInputStream(50);
            this.inputStream = queueStream;
            this.activeQueue = queueStream;

            // The worker never throws to the caller. Failures go into backgroundException, and
            // readInternal rethrows them on the player thread.
            loadingTask = executor.submit(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("QDataSource");
                    try {
                        DataPayload joinPoint = draribexCore.load(dataSpec.uri, queueStream);

                        if (joinPoint != null) {
                            serverType = joinPoint.getContentType();
                        }
                        if (isAbortServerType(serverType)) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (InvalidHTTPResponseException e) {
                        // Création d'une HttpDataSourceException pour gérer l'erreur HTTP
                        queueStream.failHandshake();
                        if (activeQueue == queueStream) backgroundException = createHttpDataSourceException(e);
                    } catch (Exception e) {
                        queueStream.failHandshake();
                        if (activeQueue == queueStream) backgroundException = e;
                    } finally {
                        try {
                            queueStream.failHandshake();
                            queueStream.enqueueEndOfStream();
                        } catch (InterruptedException e) {
                            if (activeQueue == queueStream) backgroundException = e;
                        }
                    }
                }
            });

            // open waits here for the worker's handshake. For HTTP_URL with a URL, dataSpec is
            // rebuilt on that URL so getUri reports it, while the worker keeps loading the
            // original uri.
            if (queueStream.awaitHandshake() == BlockingQueueInputStream.HandshakeState.HTTP_URL) {
                String resolvedUrl = queueStream.getUrl();
                if (resolvedUrl != null) {
                    DataSpec newDataSpec = new DataSpec.Builder()
                            .setUri(Uri.parse(resolvedUrl))
                            .setPosition(dataSpec.position)
                            .setLength(dataSpec.length)
                            .setKey(dataSpec.key)
                            .build();
                    this.dataSpec = newDataSpec;
                }
            }
            // The length stays unknown in streaming mode, so reads are never capped and stop only
            // at end of input.
            bytesToRead = C.LENGTH_UNSET;

        } else {
            // IMPORTANT: Use dataSpec.uri (original request) instead of this.dataSpec.uri
            // to avoid issues when redirection changes the URI in getUri()
            try {

                // Determine range parameters from dataSpec
                // Only use range if position > 0 OR length is known
                // If position=0 and length=-1, we want full content from start
                long fromPosition = dataSpec.position > 0 ? dataSpec.position : -1;
                // -1 means "not given". Position 0 with length unset gives (-1, -1), a full fetch.
                // Position 1000 with length 500 gives (1000, 500).
                long toPosition = dataSpec.length > 0 ? dataSpec.length : -1;
                DataPayload joinPoint = draribexCore.load(dataSpec.uri, fromPosition, toPosition);

                // Handle null response (plugin may be released)
                if (joinPoint == null) {
                    // A null payload is reported as an open failure rather than an empty body.
                    throw new HttpDataSource.HttpDataSourceException(
                        "Load returned null (plugin may be released)",
                        dataSpec,
                        2000,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
                }

                // Extract HTTP response details
                this.data = joinPoint.getData();

                // Only the address changes here. Exceptions later in open still cite the dataSpec
                // parameter.
                if (joinPoint.getChecksum() != null) {
                    this.dataSpec = new DataSpec.Builder()
                            .setUri(Uri.parse(joinPoint.getChecksum()))
                            .setPosition(dataSpec.position)
                            .setLength(dataSpec.length)
                            .setKey(dataSpec.key)
                            .build();
                }

                // The abort check comes before the null-data check, so an aborted load opens as an
                // empty source of length 0 even without data.
                this.serverType = joinPoint.getContentType();
                if (isAbortServerType(this.serverType)) {
                    inputStream = new ByteArrayInputStream(new byte[0]);
                    bytesToRead = 0;
                    return 0;
                }

                if (this.data == null) {
                    throw new HttpDataSource.HttpDataSourceException(
                        new IOException("Error opening data source: network issue"),
                        dataSpec,
                        2000,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
                }

                // Handle partial content reads
                // If position is at or beyond end of data, return all bytes available
                int startOffset = 0;
                // An offset applies only for a position without a length. With 10,000 bytes,
                // position 4,000 serves 6,000 bytes from offset 4,000, and position 12,000 serves
                // all 10,000 from offset 0. With a length set, the whole body is served from
                // offset 0.
                if (dataSpec.position > 0 && dataSpec.length <= 0) {
                    // Seek position without end - return all available data from this position
                    if (dataSpec.position >= this.data.length) {
                        // Position is beyond end of data - return the data we have
                        startOffset = 0;
                    } else {
                        // Position is within data - return data from position to end
                        startOffset = (int) dataSpec.position;
                    }
                }

                inputStream = new ByteArrayInputStream(this.data, startOffset, this.data.length - startOffset);
                // The int cast of the position is exact because it is below data.length. This
                // total then caps reads in readInternal.
                bytesToRead = data.length - startOffset;

                if (isAbortServerType(serverType)) {
                    // Interrupt the current thread when the server aborted the load
                    Thread.currentThread().interrupt();
                }
            } catch (InvalidHTTPResponseException e) {
                // Special handling for 416 Range Not Satisfiable
                // This typically means we're seeking to the end of the file
                if (e.responseCode == 416) {
                    // Check if this is the end of file case
                    List<String> contentRange = e.headerFields.get("Content-Range");
                    boolean isEndOfFile = contentRange != null && !contentRange.isEmpty() &&
                            HttpUtil.getDocumentSize(contentRange.get(0)) == dataSpec.position;

                    // This case is treated as a successful open, not an error. The length falls
                    // back to 0 when unset.
                    if (isEndOfFile) {
                        this.opened = true;
                        inputStream = new ByteArrayInputStream(new byte[0]);
                        bytesToRead = 0;
                        return dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : 0;
                    }
                }

                byte[] responseBody;
                if (e.responseBody == null) {
                    responseBody = Util.EMPTY_BYTE_ARRAY;
                } else {
                    responseBody = e.responseBody;
                }

                DataSourceException dataSourceException = null;
                // Any other 416 carries POSITION_OUT_OF_RANGE as its cause. A null body becomes an
                // empty array.
                if (e.responseCode == 416) {
                    dataSourceException = new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE);
                }

                throw new HttpDataSource.InvalidResponseCodeException(
                        e.responseCode,
                        e.responseMessage,
                        dataSourceException,
                        e.headerFields,
                        dataSpec,
                        responseBody);
            } catch (Exception e) {
                // This catches every other exception from the try block, including the
                // HttpDataSourceExceptions thrown above. Each is rethrown wrapped as a TYPE_OPEN
                // error with the original as cause.
                Logger.debug(Constants.TAG, "Error opening data source: " + e.getMessage() + " Trace:" + Log.getStackTraceString(e));
                throw new HttpDataSource.HttpDataSourceException(
                        new IOException("Error opening data source", e),
                        dataSpec,
                        2000,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }

        }

        return bytesToRead;
    }

    /**
     * Applies open's 416 mapping to failures raised on the worker, and cites dataSpec as it is
     * when the failure occurs.
     */
    private HttpDataSourceException createHttpDataSourceException(
            InvalidHTTPResponseException e) {
        byte[] responseBody = e.responseBody == null ? Util.EMPTY_BYTE_ARRAY : e.responseBody;

        DataSourceException dataSourceException = null;
        if (e.responseCode == 416) {
            dataSourceException = new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE);
        }

        return new InvalidResponseCodeException(
                e.responseCode, e.responseMessage, dataSourceException, e.headerFields, dataSpec, responseBody);
    }

    /**
     * Both content types mark an aborted load. open then serves nothing, and read reports end of
     * input.
     */
    private static boolean isAbortServerType(String type) {
        return "aborted".equals(type) || "abort".equals(type);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        try {
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, Util.castNonNull(dataSpec), HttpDataSourceException.TYPE_READ);
        }
    }

/**
 * Written by the worker and read by the player thread, hence volatile. Each stored error is thrown
 * once, then cleared.
 */
private volatile Exception backgroundException = null;
private Future<?> loadingTask = null;
/** The queue of the current streaming open; a worker cancelled by close records no error for a later open. */
private volatile BlockingQueueInputStream activeQueue = null;
/** Reads up to {@code length} bytes of data and stores them into {@code buffer}, starting at index {@code offset}. */
private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {

    // A pending worker error wins over queued data. A 416 from the worker ends input instead of
    // failing.
    if (backgroundException != null) {

        Exception toThrow = backgroundException;
        backgroundException = null;

        if (toThrow instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException e = (HttpDataSource.InvalidResponseCodeException) toThrow;

            if (e.responseCode == 416) {
                return C.RESULT_END_OF_INPUT;
            }

            throw e;

        } else if (toThrow instanceof HttpDataSource.HttpDataSourceException) {
            throw (HttpDataSource.HttpDataSourceException) toThrow;

        } else if (toThrow instanceof IOException) {
            throw (IOException) toThrow;

        } else {
            throw  new IOException("Erreur lors du chargement", toThrow);
        }
    }

    // Surfaces anything that escaped the worker's own catch blocks. A RuntimeException wrapping an
    // HttpDataSourceException is unwrapped.
    if (loadingTask != null && loadingTask.isDone()) {
        try {
            loadingTask.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();

            if (cause instanceof RuntimeException
                    && cause.getCause() instanceof HttpDataSourceException) {

                throw (HttpDataSourceException) cause.getCause();
            }

            throw new IOException("Erreur lors du chargement", cause);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before converting to IOException, so callers up the
            // stack still see it.
            Thread.currentThread().interrupt();
            throw new IOException("Chargement interrompu", e);
        }
    }

    // Checked before reading, so an aborted load reads as ended even if bytes are queued.
    if (isAbortServerType(serverType)) {
        return C.RESULT_END_OF_INPUT;
    }

    // Handle zero-length reads
    if (readLength == 0) {
        return 0;
    }

    // Limit read length to remaining bytes if we know the content length
    // This prevents ExoPlayer from trying to read more data than available,
    // which would incorrectly return C.RESULT_END_OF_INPUT (-1) when we still
    // have data but this specific read operation requests more than what's left
    if (bytesToRead != C.LENGTH_UNSET) {
        long bytesRemaining = (long) bytesToRead - bytesRead;
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        // Example: bytesToRead 6,000, bytesRead 5,500 and a request of 1,000 read 500.
        readLength = (int) Math.min(readLength, bytesRemaining);
    }


    int read = Util.castNonNull(inputStream).read(buffer, offset, readLength);

    if (read == -1) {
        inputStream.close();

        // In streaming mode -1 can follow a failed load. An error recorded just before the end
        // marker is checked again, so a failure does not look like a clean end.
        if (backgroundException != null) {

            Exception toThrow = backgroundException;
            backgroundException = null;

            if (toThrow instanceof HttpDataSource.HttpDataSourceException) {
                throw (HttpDataSource.HttpDataSourceException) toThrow;
            }

            if (toThrow instanceof IOException) {
                throw (IOException) toThrow;
            }

            throw new IOException("Background load failed", toThrow);
        }

        return C.RESULT_END_OF_INPUT;
    }

    // Counts only bytes delivered to the caller and reports the same count to transfer listeners.
    bytesRead += read;
    bytesTransferred(read);

    return read;
}

@Override
public void close() throws HttpDataSource.HttpDataSourceException {
    try {
        activeQueue = null;
        if (loadingTask != null) {
            loadingTask.cancel(true);
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException(
                        e,
                        Util.castNonNull(dataSpec),
                        2000,
                        HttpDataSource.HttpDataSourceException.TYPE_CLOSE);
            }
        }
    } finally {
        inputStream = null;
        // The opened flag makes transferEnded fire once per open, even if close runs twice or the
        // stream's close throws.
        if (opened) {
            opened = false;
            Logger.info("[DATASOURCE]", "Sending transfer ended for url : " + getUri());
            // Notify listeners that the transfer has ended
            transferEnded(); // Always call, even if an exception was thrown
        }
    }
}

public static final class Factory implements DataSource.Factory {
    DraribexMedia3ExoCore draribexCore;

    public Factory(DraribexMedia3ExoCore draribexCore) {
        this.draribexCore = draribexCore;
    }

    @Override
    public DataSource createDataSource() {
        Logger.debug(Constants.TAG, "Creating DraribexDataSource");
        return new DraribexBaseDataSource(draribexCore);
    }

    /**
     * These properties go to the core's HTTP client, not to a single source. Per-source
     * setRequestProperty calls are ignored. Needs a core with a factory.
     */
    public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        draribexCore.getFactory().getVariableSettings().setHeaders(defaultRequestProperties);
        return this;
    }
}
}
