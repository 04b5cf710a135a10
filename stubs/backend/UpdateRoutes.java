package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the app-update file server: the APK that the app-update answer names
 * ("apk/NAME.apk" under the backend's URL), as plain bytes with its length, for HEAD and GET.
 * The file is a fixed block of bytes made at start (256 KiB). Also the OTA builds' files that the
 * OTA answer names ("ota/NAME.zip" of backend-data.json's "ota_builds"), each a block of its file_size.
 */
final class UpdateRoutes {
  private static final byte[] APK = new byte[256 * 1024];

  static {
    new Random(17).nextBytes(APK);
  }

  private static final Map<String, byte[]> OTA = new HashMap<>();

  private UpdateRoutes() {}

  static void register(HttpServer server) {
    server.createContext("/apk/", UpdateRoutes::serve);
    OTA.clear();
    for (Map.Entry<String, com.google.gson.JsonElement> device : Backend.data("ota_builds").getAsJsonObject().entrySet()) {
      com.google.gson.JsonObject build = device.getValue().getAsJsonObject();
      byte[] file = new byte[build.get("file_size").getAsInt()];
      new Random(17).nextBytes(file);
      OTA.put("/" + build.get("file").getAsString(), file);
    }
    server.createContext("/ota/", UpdateRoutes::serve);
  }

  private static void serve(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    boolean apk = path.endsWith(".apk");
    byte[] file = apk ? APK : OTA.get(path);
    boolean found = file != null;
    if (!found || !(method.equals("GET") || method.equals("HEAD"))) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", apk ? "application/vnd.android.package-archive" : "application/zip");
    if (method.equals("HEAD")) {
      exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
      return;
    }
    exchange.sendResponseHeaders(200, file.length);
    try (OutputStream os = exchange.getResponseBody()) {
      os.write(file);
    }
  }
}
