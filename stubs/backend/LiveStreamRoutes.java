/*
 * Stand-in for the live TV stream server (the Nimble-style "live/{channel}/playlist.m3u8" and
 * "playlist_dvr_range-START-LENGTH.m3u8" of epg.SeekHelper): every channel's live or recorded
 * playlist is the small HLS stream of media.MediaServer (AAC in MPEG-TS segments that ExoPlayer
 * parses), its segments served beside it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import media.MediaServer;

final class LiveStreamRoutes {
  private static MediaServer media;

  private LiveStreamRoutes() {}

  static void register(HttpServer server) {
    server.createContext("/live/", LiveStreamRoutes::serve);
  }

  private static synchronized MediaServer media() throws IOException {
    if (media == null) media = MediaServer.start();
    return media;
  }

  private static void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    byte[] body = null;
    if (exchange.getRequestMethod().equals("GET") && path.split("/").length == 4) {
      if (name.startsWith("playlist") && name.endsWith(".m3u8")) body = media().file("/hls/video.m3u8");
      else if (name.endsWith(".ts")) body = media().file("/hls/" + name);
    }
    if (body == null) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".ts") ? "video/mp2t" : "application/vnd.apple.mpegurl");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream os = exchange.getResponseBody()) {
      os.write(body);
    }
  }
}
