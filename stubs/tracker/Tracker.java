// Stand-in for the P2P tracker (the controller WebSocket service): a loopback WebSocket server that hands
// each client a uuid and the ICE list, groups clients by the videoID of their init, answers each
// groupRequest with the other members of its group, and relays "transfer" messages (SDP and ICE)
// between them. `Tracker.start()` binds an ephemeral loopback port; the system property
// `draribex.tracker.url` (set to `url()`) points the engine at it.
package tracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each accepted connection gets its own daemon thread, which runs the WebSocket handshake,
 * registers a Client under a fresh uuid in the shared concurrent map, and sends it the uuid and
 * iceList messages before reading text frames in a loop that passes each to handle. A client's
 * init must come before groupRequest or transfer, since both compare videoId, which stays null
 * until then; groupRequest also marks the client grouped, and only grouped clients appear in other
 * members' lists. Client.send and the control replies in readText both lock the Client, so frames
 * written from different threads cannot interleave on one socket. When the read loop ends or
 * fails, the client is closed and removed, and every other client with the same videoId gets a
 * peerDisconnected message, as on leaveGroup; joinDate counts whole seconds since this tracker
 * started.
 */
public final class Tracker {
    private final ServerSocket server;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final long startMs = System.currentTimeMillis();

    private Tracker(ServerSocket server) {
        this.server = server;
    }

    public static Tracker start() throws IOException {
        Tracker t = new Tracker(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(t::acceptLoop, "tracker-accept");
        accept.setDaemon(true);
        accept.start();
        return t;
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        for (Client c : clients.values()) c.close();
        clients.clear();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "tracker-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Client {
        final String uuid = UUID.randomUUID().toString();
        final Socket socket;
        final OutputStream out;
        volatile String videoId;
        volatile boolean grouped;
        final int joinDate = (int) ((System.currentTimeMillis() - startMs) / 1000);

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JSONObject message) {
            try {
                byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(0x81);
                if (payload.length < 126) frame.write(payload.length);
                else if (payload.length < 65536) { frame.write(126); frame.write(payload.length >> 8); frame.write(payload.length & 0xff); }
                else { frame.write(127); for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)) & 0xff); }
                frame.write(payload);
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(uuid);
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            InputStream in = socket.getInputStream();
            if (!handshake(in, socket.getOutputStream())) { socket.close(); return; }
            client = new Client(socket);
            clients.put(client.uuid, client);
            client.send(new JSONObject().put("type", "uuid").put("uuid", client.uuid));
            client.send(new JSONObject().put("type", "iceList").put("data", new JSONObject()
                    .put("iceServers", new JSONArray().put(new JSONObject().put("urls", "stun:127.0.0.1:3478")))));
            String text;
            while ((text = readText(in, client)) != null) {
                handle(client, new JSONObject(text));
            }
        } catch (Exception ignored) {
        } finally {
            if (client != null) {
                client.close();
                leave(client);
            }
        }
    }

    private void handle(Client from, JSONObject message) throws JSONException {
        switch (message.optString("type")) {
            case "init":
                from.videoId = message.optString("videoID", null);
                break;
            case "groupRequest": {
                if (from.videoId == null || from.videoId.isEmpty()) return;
                from.grouped = true;
                JSONArray list = new JSONArray();
                for (Client c : clients.values()) {
                    if (c != from && c.grouped && from.videoId.equals(c.videoId)) {
                        list.put(new JSONObject().put("uuid", c.uuid).put("modification", "add").put("joinDate", c.joinDate)
                                .put("sameIP", true).put("sameCountry", true).put("sameRegion", true).put("sameCity", true));
                    }
                }
                from.send(new JSONObject().put("type", "groupResponse").put("group", from.videoId)
                        .put("joinDate", from.joinDate).put("list", list));
                break;
            }
            case "transfer": {
                Client to = clients.get(message.optString("remotePeerID"));
                if (to == null || to.videoId == null || !to.videoId.equals(from.videoId)) return;
                message.put("remotePeerID", from.uuid);
                to.send(message);
                break;
            }
            case "leaveGroup":
                from.grouped = false;
                leave(from);
                break;
            default:
                // analytics, logs, infos and feedback are accepted and dropped
        }
    }

    private void leave(Client gone) {
        for (Client c : new ArrayList<>(clients.values())) {
            if (c != gone && gone.videoId != null && gone.videoId.equals(c.videoId)) {
                try {
                    c.send(new JSONObject().put("type", "peerDisconnected").put("uuid", gone.uuid));
                } catch (JSONException ignored) { }
            }
        }
    }

    private static boolean handshake(InputStream in, OutputStream out) throws Exception {
        StringBuilder head = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            head.append((char) b);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) break;
        }
        String key = null;
        for (String line : head.toString().split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) key = line.substring(colon + 1).trim();
        }
        if (key == null) return false;
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        return true;
    }

    /** Reads frames until a whole text message arrives; answers pings, returns null on close. */
    private static String readText(InputStream in, Client client) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read(), b1 = in.read();
            if (b0 < 0 || b1 < 0) return null;
            int opcode = b0 & 0x0f;
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) readFully(in, mask);
            byte[] data = new byte[(int) len];
            readFully(in, data);
            if ((b1 & 0x80) != 0) for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
            if (opcode == 0x8) {
                synchronized (client) {
                    try { client.out.write(new byte[] {(byte) 0x88, 0}); client.out.flush(); } catch (IOException ignored) { }
                }
                return null;
            }
            if (opcode == 0x9) {
                synchronized (client) {
                    client.out.write(0x8a);
                    client.out.write(data.length);
                    client.out.write(data);
                    client.out.flush();
                }
                continue;
            }
            if (opcode == 0xa) continue;
            message.write(data);
            if ((b0 & 0x80) != 0) return message.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) throw new IOException("closed");
            off += n;
        }
    }
}
