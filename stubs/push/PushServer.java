// Stand-in for the cloud push server that app.socket.CloudSocketClient talks to: a loopback WebSocket
// server that answers each client's "connect" with "connected", takes its "subscribe" for a serial
// (query.where.serial) and then sends, as "create" events carrying a Message object, the cloud events
// that cloud-events.json beside this file (or the file named by the system property `push.data`)
// holds for that serial. `PushServer.start()` binds an ephemeral loopback port; `url()` is the URI to
// give the client.
package push;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushServer {
    private final ServerSocket server;
    private final JsonObject events;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger clientIds = new AtomicInteger();

    private PushServer(ServerSocket server, JsonObject events) {
        this.server = server;
        this.events = events;
    }

    public static PushServer start() throws IOException {
        JsonObject events = JsonParser.parseString(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        PushServer p = new PushServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), events);
        Thread accept = new Thread(p::acceptLoop, "push-accept");
        accept.setDaemon(true);
        accept.start();
        return p;
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        for (Socket s : clients) {
            try { s.close(); } catch (IOException ignored) { }
        }
        clients.clear();
    }

    private static File dataFile() {
        String set = System.getProperty("push.data");
        if (set != null) return new File(set);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/push/cloud-events.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/push/cloud-events.json not found above " + System.getProperty("user.dir"));
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        clients.add(socket);
        int clientId = clientIds.incrementAndGet();
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            if (!handshake(in, out)) return;
            String text;
            while ((text = readText(in, out)) != null) {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                String op = message.has("op") ? message.get("op").getAsString() : "";
                if (op.equals("connect")) {
                    JsonObject connected = new JsonObject();
                    connected.addProperty("op", "connected");
                    connected.addProperty("clientId", clientId);
                    send(out, connected);
                } else if (op.equals("subscribe")) {
                    String serial = message.getAsJsonObject("query").getAsJsonObject("where").get("serial").getAsString();
                    JsonElement held = events.get(serial);
                    for (JsonElement event : held == null ? new JsonArray() : held.getAsJsonArray()) {
                        JsonObject object = event.getAsJsonObject().deepCopy();
                        object.addProperty("className", "Message");
                        object.addProperty("serial", serial);
                        JsonObject create = new JsonObject();
                        create.addProperty("op", "create");
                        create.addProperty("clientId", clientId);
                        create.add("requestId", message.get("requestId"));
                        create.add("object", object);
                        send(out, create);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            clients.remove(socket);
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * Writes only the 1-byte and 2-byte length forms, so a payload of 65536 bytes or more is not
     * framed with the 8-byte length that RFC 6455 requires for it.
     */
    private static synchronized void send(OutputStream out, JsonObject message) throws IOException {
        byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x81);
        if (payload.length < 126) frame.write(payload.length);
        else { frame.write(126); frame.write(payload.length >> 8); frame.write(payload.length & 0xff); }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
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

    /** Reads frames until a whole text message arrives; answers pings and returns null on close. */
    private static String readText(InputStream in, OutputStream out) throws IOException {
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
                synchronized (PushServer.class) { out.write(new byte[] {(byte) 0x88, 0}); out.flush(); }
                return null;
            }
            if (opcode == 0x9) {
                synchronized (PushServer.class) { out.write(0x8a); out.write(data.length); out.write(data); out.flush(); }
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
