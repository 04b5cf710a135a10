package media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stands in for the CDN that the streaming engine fetches from: a loopback HTTP server (ephemeral
 * port) serving a small HLS stream (/hls/master.m3u8, its media playlist and .ts segments) and a
 * small DASH stream (/dash/manifest.mpd, init and .m4s segments), written at start. Byte ranges
 * are answered with 206 unless {@link #setIgnoreRange} makes it answer 200 with the whole file,
 * as some servers do. /time answers the current UTC time in ISO form (the manifest clock's time
 * source, by the draribex.time.url setting). Each request's path and Range header are kept for
 * tests.
 */
public final class MediaServer {
    public static final int SEGMENTS = 3;
    public static final int SEGMENT_SIZE = 20_000;

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean ignoreRange;

    private MediaServer(HttpServer server) {
        this.server = server;
    }

    public static MediaServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        MediaServer media = new MediaServer(http);
        media.writeStreams();
        http.createContext("/", media::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return media;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setIgnoreRange(boolean ignoreRange) {
        this.ignoreRange = ignoreRange;
    }

    /** "PATH RANGE" of each request so far ("-" when it had no Range header). */
    public java.util.List<String> requests() {
        return requests;
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    /** Segment bytes: a pattern that differs at every offset of every file. */
    private static byte[] segment(int seed) {
        byte[] data = new byte[SEGMENT_SIZE];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((i * 31 + seed * 17 + (i >> 8)) & 0xff);
        }
        return data;
    }

    private void writeStreams() {
        files.put("/hls/master.m3u8", ("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n"
                + "video.m3u8\n").getBytes(StandardCharsets.UTF_8));
        StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < SEGMENTS; i++) {
            media.append("#EXTINF:4.0,\nseg-").append(i).append(".ts\n");
            files.put("/hls/seg-" + i + ".ts", segment(i));
        }
        media.append("#EXT-X-ENDLIST\n");
        files.put("/hls/video.m3u8", media.toString().getBytes(StandardCharsets.UTF_8));

        files.put("/dash/manifest.mpd", ("<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT"
                + (SEGMENTS * 4) + "S\" minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
                + " <Period id=\"0\" start=\"PT0S\">\n"
                + "  <AdaptationSet contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\">\n"
                + "   <SegmentTemplate timescale=\"1000\" duration=\"4000\" startNumber=\"1\" initialization=\"init-$RepresentationID$.mp4\" media=\"seg-$RepresentationID$-$Number$.m4s\"/>\n"
                + "   <Representation id=\"v1\" bandwidth=\"800000\" codecs=\"avc1.42c01e\" width=\"640\" height=\"360\"/>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n").getBytes(StandardCharsets.UTF_8));
        files.put("/dash/init-v1.mp4", segment(100));
        for (int i = 1; i <= SEGMENTS; i++) {
            files.put("/dash/seg-v1-" + i + ".m4s", segment(100 + i));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(path + " " + (range == null ? "-" : range));
        byte[] data = files.get(path);
        if (path.equals("/time")) {
            java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
            iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            data = iso.format(new java.util.Date()).getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : path.endsWith(".mpd") ? "application/dash+xml"
                    : path.endsWith(".ts") ? "video/mp2t" : "video/mp4";
            exchange.getResponseHeaders().set("Content-Type", type);
            if (range != null && range.startsWith("bytes=") && !ignoreRange) {
                String[] bounds = range.substring(6).split("-", -1);
                long start = Long.parseLong(bounds[0]);
                long end = bounds[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(bounds[1]), data.length - 1);
                if (start >= data.length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                int length = (int) (end - start + 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                exchange.sendResponseHeaders(206, length);
                out.write(data, (int) start, length);
                return;
            }
            exchange.sendResponseHeaders(200, data.length);
            out.write(data);
        }
    }
}
