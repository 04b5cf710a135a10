package player.http;

import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import adaptive.engine.RequestResult;
import adaptive.engine.StreamSelector;

import loader.SegmentLoader;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.draribex.plugin.core.ExceptionMessages;
import com.draribex.plugin.core.models.BlockingQueueInputStream;
import com.draribex.plugin.core.net.InvalidHTTPResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;

import settings.VariableSettings;

import common.ExceptionUtils;
import common.Assertions;
import common.Logger;
import core.PluginContext;

import buffer.Chunk;

import static common.LogTags.TAG;

/**
 * Downloads one media resource over HTTP with OkHttp, optionally for a byte range, and reads the
 * body in chunks of up to 8192 bytes. It forwards the chunks and the resource size to the peer
 * node's media storage and returns the joined bytes as a RequestResult.
 */
public class HttpSegmentLoader extends SegmentLoader {

    /**
     * Supplies everything fetchSegment reads per call: settings with the HTTP client, the stream
     * selector, the metrics reporter, general settings and the peer node's media storage.
     */
    PluginContext pluginContext;
    /**
     * The context is initialized here once, before any fetch reads its settings, selector or
     * storage.
     */
    public HttpSegmentLoader(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
        pluginContext.initialize();
    }

    /**
     * Sends the request and treats a 416 for a satisfied range as an empty success. It copies the
     * final URL back into both requests, reads the body while keeping only the requested range,
     * checks for truncation, then posts the final size and records throughput. Any exception is
     * logged, fed to the selector and metrics, and rethrown unchanged.
     */
    @Override
    public RequestResult fetchSegment(MediaRequest mediaRequest, InputRequest inputRequest) throws IOException, InvalidHTTPResponseException {
        // Start timing the HTTP request
        long startTime = SystemClock.elapsedRealtime();

        // Retrieve the blocking stream from the input request
        BlockingQueueInputStream blockingStream = inputRequest.getBlockingStream();
        // Set once the blocking stream has received the final URL
        boolean handshakeCompleted = false;
        // Every exception raised below, including the non-success and truncation IOExceptions,
        // passes through the catch at the end, which cleans up and rethrows it.
        try {
            VariableSettings set = pluginContext.getSettings();
            StreamSelector streamSelector = pluginContext.getStreamSelector();
            if (mediaRequest.getMediaType().equals("video")) Logger.info(TAG + " " + pluginContext.getGeneralSettings().getLogPrefix(), mediaRequest.getId() + " : Start HTTP fetch request for video segment " + BigDecimal.valueOf(inputRequest.getIndex()).toPlainString());
            else if (mediaRequest.getMediaType().equals("audio")) Logger.info(TAG + " " + pluginContext.getGeneralSettings().getLogPrefix(), mediaRequest.getId() + " : Start HTTP request for audio segment " + BigDecimal.valueOf(mediaRequest.getIndex()).toPlainString());
            else Logger.info(TAG + " " + pluginContext.getGeneralSettings().getLogPrefix(), mediaRequest.getId() + " : Start HTTP request for url " + inputRequest.getUrl());
            // startDate is inherited from SegmentLoader and shared by the instance, so each call
            // overwrites it. Both the returned result and the end-of-request duration logs use it.
            startDate = new Date();
            Request.Builder requestBuilder = new Request.Builder().url(mediaRequest.getUrl());
            long requestBuilt = SystemClock.elapsedRealtime();
            Logger.debug("HTTP_PERF", mediaRequest.getId() + " : Request built in " + (requestBuilt - startTime) + "ms");

            // Initialize header with range information if applicable
            String headerTxtRange = "";
            // hasRange follows whether the request carries a range, not whether the Range header
            // was actually sent.
            boolean hasRange = false;
            if (mediaRequest.getRange() != null) {
                // For example, start 1000 and end 1999 give "bytes=1000-1999", while start 1000
                // with no end gives "bytes=1000-". The end is inclusive in HTTP, and the trimming
                // below keeps to that.
                headerTxtRange = "bytes="+mediaRequest.getRange().getStart()+"-";
                if (mediaRequest.getRange().getEnd() != null) {
                    headerTxtRange += mediaRequest.getRange().getEnd();
                }
                // The Range header is sent only when useRangeInRequest is set. Otherwise the server
                // sends the whole resource from offset 0, and the read loop drops the bytes before
                // the range start.
                if (set.useRangeInRequest) requestBuilder.addHeader("Range", headerTxtRange);
                Logger.info(TAG, mediaRequest.getId() + " : HTTP fetch request for segment " + mediaRequest.getIndex() + " with range " + headerTxtRange + " inputRequest Progress: " + inputRequest.getProgressSent());
                hasRange = true;
            }

            Request request = requestBuilder.build();
            // try-with-resources closes the response on every exit, including the early 416 return
            // and each throw.
            try (Response response = set.getHttpClient().newCall(request).execute()) {
                long networkResponse = SystemClock.elapsedRealtime();
                Logger.debug("HTTP_PERF", mediaRequest.getId() + " : Network response in " + (networkResponse - requestBuilt) + "ms");
                if (inputRequest.isManifest()) {
                    // Only manifest requests set the first response time on the metrics reporter.
                    pluginContext.getMetricsReporter().firstResponseTime = SystemClock.elapsedRealtime();
                }
                // Record response latency
                long responseReceivedTime = SystemClock.elapsedRealtime();
                // The latency runs from the start of the call, so it includes building the request
                // as well as the network round trip.
                double responseTime = (double) responseReceivedTime - startTime;

                streamSelector.recordLatency(mediaRequest.getUrl(), responseTime);

                // Non-success handling: either a tolerated 416, or an InvalidHTTPResponseException
                // that carries the status, message, headers and error body.
                if (!response.isSuccessful()) {
                    // The total size comes from Content-Range, or from a "Ranges" header, and is
                    // null when neither gives a number.
                    Long expectedSize = parseResourceSize(response);
                    int responseCode = response.code();
                    if (responseCode == 416 && mediaRequest.getRange() != null) {
                        // For example, a 5000-byte resource with a requested range starting at
                        // 5000 yields a 416 whose size matches the start, so the request counts as
                        // a success with zero bytes. An open-ended range is accepted the same way
                        // whatever the size.
                        boolean startAtEof = expectedSize != null && Objects.equals(mediaRequest.getRange().getStart(), expectedSize);
                        boolean openEnded = mediaRequest.getRange().getEnd() == null;
                        if (startAtEof || openEnded) {
                            Logger.info(TAG, mediaRequest.getId() + " : Ignore HTTP 416 because range start equals resource size (" + expectedSize + ")");
                            if (inputRequest.isSegment()) {
                                pluginContext.getP2PNode().engine.getMediaStorage().postPartialDataSize(ExceptionUtils.normalizeMediaType(inputRequest.getMediaType()), pluginContext.getGeneralSettings().getVideoId(), inputRequest.getIndex(), inputRequest.getQuality(), expectedSize, inputRequest.getStorageUrl());
                            }
                            response.close();
                            return new RequestResult(true, startDate, new Date(), 0, 0, ExceptionUtils.EMPTY_BYTES);
                        }
                    }
                    // Any other failure is scored as 1.0 for this URL in the selector. The error
                    // body is read in full, and becomes empty if reading it fails.
                    final Map<String, List<String>> headers = response.headers().toMultimap();
                    streamSelector.recordUpdate(mediaRequest.getUrl(), 1.0);
                    byte[] bytes = ExceptionUtils.EMPTY_BYTES;
                    InputStream errorStream = response.body().byteStream();
                    if (errorStream != null) {
                        try {
                            bytes = ExceptionUtils.readFully(errorStream);
                        } catch (IOException ignored) {
                            bytes = ExceptionUtils.EMPTY_BYTES;
                        }
                    }
                    // A failure in the metrics reporter is swallowed so that it cannot replace the
                    // HTTP exception thrown next.
                    try {pluginContext.getMetricsReporter().reportError(response.code(), mediaRequest.getUrl());} catch (Exception ignored) {}
                    throw new InvalidHTTPResponseException(response.code(), response.message(), headers, bytes);
                }

                try {
                    // After redirects, response.request() holds the final URL, so both requests
                    // and the blocking stream receive the URL that actually served the data.
                    String updatedUrl = response.request().url().toString();
                    mediaRequest.setUrl(updatedUrl);
                    inputRequest.setUrl(Uri.parse(updatedUrl));
                    if (blockingStream != null) {
                        blockingStream.completeWithHttpUrl(updatedUrl);
                        // This flag stops the catch block from failing the handshake once the
                        // blocking stream has received the URL. An error in this block is only
                        // logged.
                        handshakeCompleted = true;
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "Error while setting URL from HTTP response : " + e.getMessage());
                }

                // loadStart is the absolute offset in the resource of the next byte read. It
                // begins at the range start only for a 206, because a 200 body starts at offset 0.
                long loadStart = 0;
                if (mediaRequest.getRange() != null && response.code() == 206) {
                    loadStart = mediaRequest.getRange().getStart();
                }
                // Without a range, or when the server answered with 206, the body starts at loadStart
                boolean copyAllBytes = mediaRequest.getRange() == null || response.code() == 206;

                // totalSize is the full resource size: from Content-Length when there is no range,
                // from the Content-Range total when there is one, and 0 when unknown.
                // expectedLength is the body length from Content-Length, or -1 when that header is
                // absent, which turns the final truncation check off.
                long totalSize = 0;
                long expectedLength = -1;
                boolean truncationCheckEnabled = false;

                if (response.headers().get("Content-Length") != null) {
                    expectedLength = Long.parseLong(Objects.requireNonNull(response.headers().get("Content-Length")));
                    if (!hasRange) totalSize = expectedLength;
                    truncationCheckEnabled = true;
                    inputRequest.setProgressOffset(expectedLength);
                    Logger.info("HTTPLoader", "Content-Length header: " + expectedLength + " bytes for request " + mediaRequest.getUrl());
                }

                // For example, "bytes 1000-1999/5000" gives a totalSize of 5000. A total of "*"
                // leaves totalSize at 0 for a ranged request.
                if (hasRange && response.headers().get("Content-Range") != null) {
                    String contentRange = response.headers().get("Content-Range");
                    Assertions.assertContentRange(contentRange);
                    int index = contentRange.lastIndexOf("/");
                    if (index > -1) {
                        String totalLengthStr = contentRange.substring(index+1);
                        if (!totalLengthStr.equals("") && !totalLengthStr.equals("*")) {
                            totalSize = Long.parseLong(totalLengthStr);
                        }
                    }
                }

                // Insert into metadata
                pluginContext.getP2PNode().engine.getMediaStorage().postPartialDataSize(ExceptionUtils.normalizeMediaType(inputRequest.getMediaType()), pluginContext.getGeneralSettings().getVideoId(), inputRequest.getIndex(), inputRequest.getQuality(), totalSize, inputRequest.getStorageUrl());
                long headersProcessed = SystemClock.elapsedRealtime();
                Logger.debug("HTTP_PERF", mediaRequest.getId() + " : Headers processed in " + (headersProcessed - networkResponse) + "ms");

                InputStream body = Objects.requireNonNull(response.body()).byteStream();

                List<byte[]> chunkList = new ArrayList<>();
                int totalLength = 0;

                long startReadingStream = SystemClock.elapsedRealtime();
                Logger.debug("HTTP_PERF", mediaRequest.getId() + " : Start reading data stream");

                // ------------------------------------------------------------------
                // Data reading - Segment management by range
                // ------------------------------------------------------------------
                ChunkedStreamReader chunkedStreamReader = new ChunkedStreamReader(body, 8192);
                try {
                    byte[] segmentBytes;
                    // Stays true until the first chunk is read, so the first-byte latency is reported once
                    boolean first = true;

                    while ((segmentBytes = chunkedStreamReader.readNextChunk()) != null) {
                        int readSize = segmentBytes.length;
                        // The next offset uses the untrimmed chunk size, so loadStart always
                        // follows the body position even when bytes are cut or dropped.
                        long nextLoadStart = loadStart + readSize;
                        // Only the first chunk reports the time to first byte, measured from the
                        // start of the call.
                        if (first) {
                            long firstByteTime = SystemClock.elapsedRealtime();
                            try {pluginContext.getMetricsReporter().reportLatency(firstByteTime - startTime, mediaRequest.getUrl());} catch (Exception ignored) {}
                            first = false;
                        }
                        long now = SystemClock.elapsedRealtime();

                        // The body starts at the requested offset: keep all data
                        if (copyAllBytes) {
                            chunkList.add(segmentBytes);
                            totalLength += segmentBytes.length;
                            if (pluginContext.getGeneralSettings().getDebugMode()) {
                                inputRequest.writeIfActive(segmentBytes, loadStart, segmentBytes.length);
                            }
                            if (inputRequest.isSegment()) {
                                Chunk chunk = new Chunk(loadStart, loadStart + segmentBytes.length, segmentBytes.length);
                                pluginContext.getP2PNode().engine.getMediaStorage().postPartialData(ExceptionUtils.normalizeMediaType(inputRequest.getMediaType()), pluginContext.getGeneralSettings().getVideoId(), inputRequest.getIndex(), inputRequest.getQuality(),
                                        chunk, totalSize,
                                        inputRequest.getStorageUrl(),
                                        segmentBytes);
                            }
                        }
                        else {
                            // Bytes past the inclusive range end are not kept
                            Long rangeEnd = mediaRequest.getRange().getEnd();
                            // For example, take range 10000-12000 and a chunk at offset 8192 of
                            // 8192 bytes. Since 16384 > 12001, readSize becomes 3809. A later
                            // chunk at 16384 gets readSize 0 and is dropped.
                            if (rangeEnd != null && loadStart + readSize > rangeEnd + 1) {
                                readSize = (int) Math.max(0, rangeEnd + 1 - loadStart);
                                segmentBytes = Arrays.copyOf(segmentBytes, readSize);
                            }

                            // Get all data if the range starts before the current iteration
                            if (readSize > 0 && loadStart + readSize > mediaRequest.getRange().getStart() && mediaRequest.getRange().getStart() <= loadStart) {
                                chunkList.add(segmentBytes);
                                totalLength += segmentBytes.length;
                                if (pluginContext.getGeneralSettings().getDebugMode()) {
                                    inputRequest.writeIfActive(segmentBytes, loadStart, segmentBytes.length);
                                }
                                if (pluginContext.getGeneralSettings().getDebugMode() && inputRequest.isSegment()) {
                                    Chunk chunk = new Chunk(loadStart, loadStart + segmentBytes.length, segmentBytes.length);
                                    pluginContext.getP2PNode().engine.getMediaStorage().postPartialData(ExceptionUtils.normalizeMediaType(inputRequest.getMediaType()), pluginContext.getGeneralSettings().getVideoId(), inputRequest.getIndex(), inputRequest.getQuality(),
                                            chunk, totalSize,
                                            inputRequest.getStorageUrl(),
                                            segmentBytes.clone());
                                }
                            }
                            // The range starts inside the current chunk
                            else if (loadStart + readSize > mediaRequest.getRange().getStart() && mediaRequest.getRange().getStart() > loadStart) {
                                // Extract only relevant part of the byte array
                                byte[] relevantBytes = new byte[(int) (segmentBytes.length - (mediaRequest.getRange().getStart()-loadStart))];
                                if (readSize-(int) (mediaRequest.getRange().getStart()-loadStart) >=0) System.arraycopy(segmentBytes, (int) (mediaRequest.getRange().getStart()-loadStart), relevantBytes, 0,readSize-(int) (mediaRequest.getRange().getStart()-loadStart));

                                chunkList.add(relevantBytes);
                                totalLength += relevantBytes.length;
                                if (pluginContext.getGeneralSettings().getDebugMode()) {
                                    inputRequest.writeIfActive(relevantBytes, (mediaRequest.getRange().getStart() - loadStart) + loadStart, relevantBytes.length);
                                }
                                if (pluginContext.getGeneralSettings().getDebugMode() && inputRequest.isSegment()) {
                                    Chunk chunk = new Chunk(mediaRequest.getRange().getStart(), (mediaRequest.getRange().getStart() + relevantBytes.length), relevantBytes.length);
                                    pluginContext.getP2PNode().engine.getMediaStorage().postPartialData(ExceptionUtils.normalizeMediaType(inputRequest.getMediaType()), pluginContext.getGeneralSettings().getVideoId(), inputRequest.getIndex(), inputRequest.getQuality(),
                                            chunk, totalSize,
                                            inputRequest.getStorageUrl(),
                                            relevantBytes);
                                }
                            }
                        }
                        loadStart = nextLoadStart;
                    }
                } catch (InterruptedIOException e) {
                    Logger.error(TAG, mediaRequest.getId() + " : HTTP async read InterruptedIOException: " + e.getMessage());
                    Thread.currentThread().interrupt();
                    throw e;
                } catch (IOException e) {
                    Logger.error(TAG, mediaRequest.getId() + " : HTTP async read IOException: " + e.getMessage());
                    // Re-throw the IOException.
                    throw e;
                } catch (InterruptedException e) {
                    // Log and convert InterruptedException into InterruptedIOException to signal cancellation upstream.
                    Logger.error(TAG, mediaRequest.getId() + " : HTTP async InterruptedException: " + e.getMessage());
                    Thread.currentThread().interrupt();
                    // An InterruptedException is wrapped in an InterruptedIOException with the
                    // original as cause, so it fits the method's IOException signature and
                    // triggers the cancel report in the outer catch.
                    InterruptedIOException iioe = new InterruptedIOException("HTTP async read interrupted");
                    iioe.initCause(e);
                    throw iioe;
                } finally {
                    // The reader is closed on success and on every read failure.
                    chunkedStreamReader.close();
                }

                // Fail on a truncated segment
                long expectedEnd = (mediaRequest.getRange() != null && mediaRequest.getRange().getEnd() != null) ? Math.min(mediaRequest.getRange().getEnd() + 1, totalSize) : totalSize;
                if (totalSize > 0 && loadStart < expectedEnd) {
                    throw new IOException("Truncated segment: got " + loadStart + " of " + totalSize + " bytes for " + mediaRequest.getUrl());
                }

                long finishReadingStream = SystemClock.elapsedRealtime();
                Logger.debug("HTTP_PERF", mediaRequest.getId() + " : Data reading completed in " + (finishReadingStream - startReadingStream) + "ms");
                // totalLength grows in step with every chunk added, so the copies fill the result
                // array exactly. A mismatch is only logged.
                byte[] combinedData = joinChunks(chunkList, totalLength);
                if (combinedData.length != totalLength) {
                    Logger.warn(TAG, mediaRequest.getId() + " : Data concatenation size mismatch. Expected " + totalLength + " bytes but got " + combinedData.length + " bytes.");
                }

                // If we read a truncated HTTP response (less data than Content-Length), fail explicitly.
                // A server that ignored the range sent the whole resource: the body read is loadStart.
                if (truncationCheckEnabled && (copyAllBytes ? combinedData.length : loadStart) != expectedLength) {
                    Logger.warn(TAG, mediaRequest.getId() + " : HTTP payload size mismatch. Expected " + expectedLength + " bytes from Content-Length but got " + combinedData.length + " bytes after read.");
                    throw new IOException("HTTP payload truncated for request " + mediaRequest.getId() + " (expected=" + expectedLength + ", got=" + combinedData.length + ")");
                }

                long finishedConcatenation = SystemClock.elapsedRealtime();
                Logger.debug("HTTP_PERF", mediaRequest.getId() + " : Data finalization in " + (finishedConcatenation - finishReadingStream) + "ms");
                chunkList.clear();
                if (inputRequest.isSegment()) {
                    // When the total size was never learned, the offset reached by the read is
                    // posted as the segment's size instead.
                    long endValue = (totalSize == 0) ? loadStart : totalSize;
                    pluginContext.getP2PNode().engine.getMediaStorage().postPartialDataSize(ExceptionUtils.normalizeMediaType(inputRequest.getMediaType()), pluginContext.getGeneralSettings().getVideoId(), inputRequest.getIndex(), inputRequest.getQuality(), endValue, inputRequest.getStorageUrl());
                }

                // The joined length is passed as both byte counts, and the result's bitrate feeds
                // the throughput recorded in the selector below.
                RequestResult requestResult = new RequestResult(true, startDate, new Date(), combinedData.length, combinedData.length, combinedData);

                if (mediaRequest.getMediaType().equals("video"))
                    Logger.info(TAG, mediaRequest.getId() + " : End HTTP request for video segment " + BigDecimal.valueOf(mediaRequest.getIndex()).toPlainString() + " in " + (new Date().getTime() - startDate.getTime()));
                else if (mediaRequest.getMediaType().equals("audio"))
                    Logger.info(TAG, mediaRequest.getId() + " : End HTTP request for audio segment " + BigDecimal.valueOf(mediaRequest.getIndex()).toPlainString() + " in " + (new Date().getTime() - startDate.getTime()));

                streamSelector.recordThroughput(mediaRequest.getUrl(), requestResult.getBitrate());
                // A failure in the segment counters is only logged, so a successful download is
                // still returned.
                try {
                    if (inputRequest.isSegment()) {
                        if (inputRequest.getMediaType().equals("video")) pluginContext.getMetricsReporter().incrementVideoCounter(inputRequest.getIndex());
                        else if (inputRequest.getMediaType().equals("audio")) pluginContext.getMetricsReporter().incrementAudioCounter(inputRequest.getIndex());
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "Error while setting segment number after HTTP download : " + e.getMessage());
                }
                return requestResult;
            }
        } catch (Exception e){
            // If the final URL was never delivered, the blocking stream is told the handshake
            // failed rather than being left without an outcome.
            if (!handshakeCompleted && blockingStream != null) {
                blockingStream.failHandshake();
            }
            if (mediaRequest.getMediaType().equals("video")) Logger.info(TAG, mediaRequest.getId() + " : Stop HTTP request for video segment " + BigDecimal.valueOf(mediaRequest.getIndex()).toPlainString()+ ". Reason : " + e.getMessage());
            else if (mediaRequest.getMediaType().equals("audio")) Logger.info(TAG, mediaRequest.getId() + " : Stop HTTP request for audio segment " + BigDecimal.valueOf(mediaRequest.getIndex()).toPlainString()+ ". Reason : " + e.getMessage());

            // Every failure, including interruption, is scored as 1.0 for this URL in the
            // selector.
            try {pluginContext.getStreamSelector().recordUpdate(mediaRequest.getUrl(), 1.0);} catch (Exception ignored) {}
            if (e instanceof InterruptedIOException) {
                // A cancel is reported only for InterruptedIOException, which includes the ones
                // converted from InterruptedException above.
                try {pluginContext.getMetricsReporter().reportCancel(mediaRequest.getUrl());} catch (Exception ignored) {}
            }
            Logger.error(TAG, ExceptionMessages.appendExceptionMessage(e, new StringBuilder().append(mediaRequest.getId()).append(" : HTTP request error: "), " Trace: ").append(Log.getStackTraceString(e)).toString());
            // The original exception is rethrown unchanged after logging.
            throw e;
        }
    }

    /**
     * Nothing is held between calls, because each fetch closes its own response and reader.
     */
    @Override
    public void close() {
    }

    /**
     * The chunks are copied in list order into an array of totalLength bytes. The caller keeps
     * totalLength equal to the sum of the chunk lengths.
     */
    private byte[] joinChunks(List<byte[]> chunks, int totalLength) {
        byte[] resultArray = new byte[totalLength];
        int copyPos = 0;
        for (byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, resultArray, copyPos, chunk.length);
            copyPos += chunk.length;
        }
        return resultArray;
    }

    private Long parseResourceSize(Response response) {
        String contentRange = response.header("Content-Range");
        if (contentRange != null) {
            int slash = contentRange.lastIndexOf('/');
            if (slash > -1) {
                String totalStr = contentRange.substring(slash + 1).trim();
                if (!totalStr.isEmpty() && !"*".equals(totalStr)) {
                    try {
                        return Long.parseLong(totalStr);
                    } catch (Exception ignored) {}
                }
            }
        }
        String ranges = response.header("Ranges");
        if (ranges != null) {
            int slash = ranges.lastIndexOf('/');
            if (slash > -1) {
                String totalStr = ranges.substring(slash + 1).trim();
                if (!totalStr.isEmpty() && !"*".equals(totalStr)) {
                    try {
                        return Long.parseLong(totalStr);
                    } catch (Exception ignored) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
