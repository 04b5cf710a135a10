/*
 * Mutable tuning values for one plugin context, kept mostly as public fields that other code reads
 * and writes directly, plus a lazily built OkHttp client. getHttpClient builds the client on first
 * use and adds a header interceptor when headers have been set; setHeaders clears the cached
 * client so that the next getHttpClient call builds one with the new headers. release clears the
 * pattern and text fields and shuts the client down on a separate thread, waiting up to ten
 * seconds.
 */
package settings;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import common.Logger;
import core.PluginContext;

public class VariableSettings {
    public boolean fullFeedback = false;
    public boolean useBlackList = true;

    /**
     * Static and volatile: one value is shared by every instance, and a write on one thread is
     * seen by reads on others.
     */
    public static volatile long retryDelayMs = 500;

    /**
     * Segments kept per representation of a parsed manifest, newest last.
     */
    public int segmentWindow = 100;
    /**
     * Whether the parts of a low-latency HLS playlist are listed as segments.
     */
    public boolean partialSegmentsEnabled = false;

    public OkHttpClient httpClient = null;
    public Date lastUpdated = new Date();
    public int failureCount = 0;
    public int successCount = 0;

    public boolean useCache = true;
    public boolean useHttp2 = true;
    public  int activeRequests = 0;
    public boolean keepAlive = true;
    public boolean verbose = false;

    public boolean useAdaptiveTimeout = true;
    public double p2pBufferFactor = 0.8;
    public double highSeederBuffer = 0.01;
    public double lowSeederBuffer = -5.0;
    public boolean isSeeder = false;
    public float bufferSeconds = 30.0f;

    public boolean useS2N = true;
    public double p2pFactorMin = 0.8;
    public double p2pFactorMax = 0.8;
    public boolean useDirect = true;

    public double guardFactor = 0.5;
    public double guardDLFactor = 0.7;
    public double longDLFactor = 1.0;
    public double longFactor = 2.0;
    public double longDLFactorLast = 1.7;
    public double longFactorLast = 2.0;
    public double longForcedFactor = 3.0;
    public boolean lowLatency = false;

    public double longFactorLL = 1.5;
    public boolean trackStalls = true;

    public boolean legacyMode = false;
    /**
     * Capture group 1 holds the segment number: index_video_3_42.ts yields 42, with the number
     * before it consumed by _\d+_.
     */
    public String segmentPattern = "index_.*_\\d+_(\\d+)\\.(aac|ts|m4s|m4a|mp3|mp4)$";
    /**
     * Has no extra number before the segment number: index_video_42.ts yields 42.
     */
    public String altSegmentPattern = "index_.*_(\\d+)\\.(aac|ts|m4s|m4a|mp3|mp4)$";
    public String adExtension1 = "";
    public String adExtension2 = "";

    public int segmentNumberGroup = 1;
    public Pattern compiledPattern = null;
    public boolean reconnectPeers = false;
    public long latencyMalusMs = 0;
    public boolean audioActivated = true;
    public boolean useRangeInRequest = true;
    public boolean useCompression = true;

    public boolean useLatencyMetric = true;
    public boolean automaticLatencyMalus = true;
    public long latencyMetricValue = 400;
    public long latencyMalusValue = 400;
    public long maxSendableSegments = 10;
    public boolean logAdvancedMemoryStats = false;

    PluginContext context;
    public int maxSegmentsInManifest = 3000;
    /**
     * Null until setHeaders receives a non-empty map, which is then kept by reference.
     */
    private Map<String, String> headers = null;


    public VariableSettings(PluginContext ctx) {
        this.context = ctx;
    }

    // Adds every configured header to the outgoing request.
    private static okhttp3.Response addHeaders(Map headers, Interceptor.Chain chain) throws IOException {
        // header() replaces any value the request already has under the same name, so configured
        // headers override the caller's.
        Request req = chain.request();
        Request.Builder builder = req.newBuilder();
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    /**
     * Each stage has its own try, so a failure while evicting connections still lets the cache
     * close. Shutting the dispatcher's executor stops it from taking new asynchronous calls, and
     * evictAll closes idle pooled connections. httpClient is nulled at the end in every case.
     */
    private void shutdownClient() {
        try {
            httpClient.dispatcher().executorService().shutdown();
            httpClient.connectionPool().evictAll();
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error evicting connections: "), "VARIABLE_SETTINGS");
        }

        try {
            if (httpClient.cache() != null) {
                try {
                    httpClient.cache().close();
                } catch (Exception e) {
                    Logger.error("VARIABLE_SETTINGS", "Error closing HTTP cache: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error cleaning caches: "), "VARIABLE_SETTINGS");
        }

        httpClient = null;
    }

    /**
     * Builds once and then returns the cached client; redirects are followed, including those
     * between HTTP and HTTPS.
     */
    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true);

            // The interceptor keeps the headers that were set when the client was built.
            Map<String, String> headerMap = headers;
            if (headerMap != null) {
                clientBuilder.addInterceptor(chain -> addHeaders(headerMap, chain));
            }

            httpClient = clientBuilder.build();
        }
        return httpClient;
    }

    /**
     * Runs shutdownClient on a new thread and joins for at most 10000 ms, interrupting the thread
     * if it is still running, so release returns within about ten seconds of starting the
     * shutdown. An interrupt of the calling thread during join is caught and logged like any other
     * exception.
     */
    public void release() {
        try {
            Logger.info("VARIABLE_SETTINGS", "Releasing VariableSettings resources");

            context = null;
            lastUpdated = null;
            segmentPattern = null;
            altSegmentPattern = null;
            adExtension1 = null;
            adExtension2 = null;
            compiledPattern = null;

            if (httpClient != null) {
                Thread shutdownThread = new Thread(() -> {
                    shutdownClient();
                });

                shutdownThread.start();
                shutdownThread.join(10000);

                if (shutdownThread.isAlive()) {
                    shutdownThread.interrupt();
                }
            }

            Logger.info("VARIABLE_SETTINGS", "VariableSettings resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing VariableSettings resources: "),
                    "VARIABLE_SETTINGS");
        }
    }

    /**
     * A null or empty map is ignored, leaving the earlier headers and client in place. Otherwise
     * the cached client reference is cleared, so the next getHttpClient call builds a new client
     * with these headers.
     */
    public void setHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            this.headers = headers;
            this.httpClient = null;
        }
    }
}
