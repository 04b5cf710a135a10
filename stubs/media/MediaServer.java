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
 * port) serving a small HLS stream (/hls/master.m3u8, its media playlist and MPEG-TS segments of
 * AAC frames that players parse) and a small DASH stream (/dash/manifest.mpd, a fragmented MP4
 * init segment and .m4s segments of the same kind), written at start. Byte ranges are answered
 * with 206 unless {@link #setIgnoreRange} makes it answer 200 with the whole file, as some servers
 * do, and after a latency when {@link #setLatency} sets one. /time answers the current UTC time in
 * ISO form (the manifest clock's time source, by the draribex.time.url setting). Each request's
 * path and Range header are kept for tests.
 */
public final class MediaServer {
    public static final int SEGMENTS = 5;

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean ignoreRange;
    private volatile int latencyMs;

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

    /** Answers each request after this many milliseconds, as a distant CDN does. */
    public void setLatency(int latencyMs) {
        this.latencyMs = latencyMs;
    }

    /** "PATH RANGE" of each request so far ("-" when it had no Range header). */
    public java.util.List<String> requests() {
        return requests;
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    /** An ISO BMFF box: its size, its type and the parts that follow. */
    private static byte[] box(String type, byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int size = 8;
        for (byte[] part : parts) size += part.length;
        out.writeBytes(java.nio.ByteBuffer.allocate(8).putInt(size).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    private static byte[] ints(long... values) {
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(values.length * 4);
        for (long value : values) buffer.putInt((int) value);
        return buffer.array();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** The DASH initialization segment: fragmented MP4 of one AAC track (32 kHz mono). */
    private static byte[] mp4Init() {
        byte[] matrix = ints(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000);
        byte[] esds = box("esds", ints(0), bytes(0x03, 0x19, 0, 0, 0, 0x04, 0x11, 0x40, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0x05, 0x02, 0x12, 0x88, 0x06, 0x01, 0x02));
        byte[] mp4a = box("mp4a", bytes(0, 0, 0, 0, 0, 0, 0, 1), ints(0, 0), bytes(0, 1, 0, 16, 0, 0, 0, 0), ints(32000L << 16), esds);
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), mp4a), box("stts", ints(0, 0)), box("stsc", ints(0, 0)),
                box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)));
        byte[] minf = box("minf", box("smhd", ints(0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 32000, 0), bytes(0x55, 0xC4, 0, 0)),
                box("hdlr", ints(0, 0), "soun".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), "Sound\0".getBytes(StandardCharsets.US_ASCII)), minf);
        byte[] trak = box("trak", box("tkhd", ints(7, 0, 0, 1, 0, 0, 0, 0), bytes(0, 0, 0, 0, 1, 0, 0, 0), matrix, ints(0, 0)), mdia);
        byte[] moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, 0, 0x00010000), bytes(1, 0, 0, 0), ints(0, 0), matrix, new byte[24], ints(2)),
                trak, box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))));
        return concat(box("ftyp", "iso6".getBytes(StandardCharsets.US_ASCII), ints(0), "iso6dash".getBytes(StandardCharsets.US_ASCII)), moov);
    }

    /**
     * DASH media segment number {@code n} (from 1): a movie fragment of 4 s of AAC frames (125 of
     * 1024 samples at 32 kHz) from (n - 1) * 4 s, then its data, a pattern that differs in every
     * segment.
     */
    private static byte[] mp4Segment(int n) {
        int samples = 125;
        int sampleSize = 60;
        byte[] data = new byte[samples * sampleSize];
        for (int i = 0; i < data.length; i++) data[i] = (byte) ((i * 31 + n * 17 + (i >> 8)) & 0xff);
        long decodeTime = (n - 1) * 125L * 1024;
        byte[] moof = null;
        for (int pass = 0; pass < 2; pass++) {
            java.nio.ByteBuffer trun = java.nio.ByteBuffer.allocate(12 + samples * 8)
                    .putInt(0x301).putInt(samples).putInt(moof == null ? 0 : moof.length + 8);
            for (int i = 0; i < samples; i++) trun.putInt(1024).putInt(sampleSize);
            moof = box("moof", box("mfhd", ints(0, n)), box("traf", box("tfhd", ints(0x020000, 1)),
                    box("tfdt", ints(0x01000000, decodeTime >> 32, decodeTime)), box("trun", trun.array())));
        }
        return concat(moof, box("mdat", data));
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] out = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /**
     * HLS segment number {@code n}: MPEG-TS (PAT, PMT, one PES) of 4 s of AAC audio in ADTS frames
     * (32 kHz mono, 125 frames of 1024 samples), time-stamped from n * 4 s so that segments follow
     * one another. The frames' payload is a pattern, not sound: players that decode nothing read it.
     */
    private static byte[] tsSegment(int n) {
        java.io.ByteArrayOutputStream pes = new java.io.ByteArrayOutputStream();
        long pts = 90_000L * (10 + 4L * n);
        pes.write(0); pes.write(0); pes.write(1); pes.write(0xC0);
        pes.write(0); pes.write(0);
        pes.write(0x80); pes.write(0x80); pes.write(5);
        pes.write((int) (0x21 | ((pts >> 29) & 0x0E)));
        pes.write((int) (pts >> 22) & 0xff);
        pes.write((int) (((pts >> 14) & 0xFE) | 1));
        pes.write((int) (pts >> 7) & 0xff);
        pes.write((int) (((pts << 1) & 0xFE) | 1));
        int frameLength = 7 + 60;
        for (int f = 0; f < 125; f++) {
            pes.write(0xFF); pes.write(0xF1); pes.write(0x54);
            pes.write(0x40 | ((frameLength >> 11) & 3));
            pes.write((frameLength >> 3) & 0xff);
            pes.write(((frameLength & 7) << 5) | 0x1F);
            pes.write(0xFC);
            for (int i = 0; i < frameLength - 7; i++) {
                pes.write((i * 31 + f * 7 + n * 17) & 0x7f);
            }
        }
        java.io.ByteArrayOutputStream ts = new java.io.ByteArrayOutputStream();
        tsPackets(ts, 0, section(0x00, new byte[] {0, 1, (byte) 0xF0, 0x00}));
        tsPackets(ts, 0x1000, section(0x02, new byte[] {(byte) 0xE1, 0x00, (byte) 0xF0, 0x00, 0x0F, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00}));
        tsPackets(ts, 0x100, pes.toByteArray());
        return ts.toByteArray();
    }

    /** A PSI section (PAT or PMT of program 1) with its pointer field and MPEG CRC-32. */
    private static byte[] section(int tableId, byte[] body) {
        int length = 5 + body.length + 4;
        byte[] s = new byte[1 + 3 + length];
        s[1] = (byte) tableId;
        s[2] = (byte) (0xB0 | (length >> 8));
        s[3] = (byte) length;
        s[5] = 1;
        s[6] = (byte) 0xC1;
        System.arraycopy(body, 0, s, 9, body.length);
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xff) << 24;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        java.nio.ByteBuffer.wrap(s).putInt(s.length - 4, crc);
        return s;
    }

    /** Splits a payload into 188-byte TS packets of one PID, the last one padded by its adaptation field. */
    private static void tsPackets(java.io.ByteArrayOutputStream out, int pid, byte[] payload) {
        int counter = 0;
        for (int offset = 0; offset < payload.length; offset += 184) {
            int size = Math.min(184, payload.length - offset);
            out.write(0x47);
            out.write((offset == 0 ? 0x40 : 0) | (pid >> 8));
            out.write(pid & 0xff);
            if (size == 184) {
                out.write(0x10 | (counter++ & 0xF));
            } else {
                out.write(0x30 | (counter++ & 0xF));
                int stuffing = 183 - size;
                out.write(stuffing);
                if (stuffing > 0) {
                    out.write(0);
                    for (int i = 1; i < stuffing; i++) out.write(0xFF);
                }
            }
            out.write(payload, offset, size);
        }
    }

    private void writeStreams() {
        files.put("/hls/master.m3u8", ("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=80000,CODECS=\"mp4a.40.2\"\n"
                + "video.m3u8\n").getBytes(StandardCharsets.UTF_8));
        StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < SEGMENTS; i++) {
            media.append("#EXTINF:4.0,\nseg-").append(i).append(".ts\n");
            files.put("/hls/seg-" + i + ".ts", tsSegment(i));
        }
        media.append("#EXT-X-ENDLIST\n");
        files.put("/hls/video.m3u8", media.toString().getBytes(StandardCharsets.UTF_8));

        files.put("/dash/manifest.mpd", ("<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT"
                + (SEGMENTS * 4) + "S\" minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
                + " <Period id=\"0\" start=\"PT0S\">\n"
                + "  <AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" segmentAlignment=\"true\">\n"
                + "   <SegmentTemplate timescale=\"1000\" duration=\"4000\" startNumber=\"1\" initialization=\"init-$RepresentationID$.mp4\" media=\"seg-$RepresentationID$-$Number$.m4s\"/>\n"
                + "   <Representation id=\"v1\" bandwidth=\"16000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"32000\"/>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n").getBytes(StandardCharsets.UTF_8));
        files.put("/dash/init-v1.mp4", mp4Init());
        for (int i = 1; i <= SEGMENTS; i++) {
            files.put("/dash/seg-v1-" + i + ".m4s", mp4Segment(i));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(path + " " + (range == null ? "-" : range));
        byte[] data = files.get(path);
        if (latencyMs > 0) {
            try {
                Thread.sleep(latencyMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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
