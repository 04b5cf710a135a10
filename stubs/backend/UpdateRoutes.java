package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Stands in for the app-update file server: the APK that the app-update answer names
 * ("apk/NAME.apk" under the backend's URL), as plain bytes with its length, for HEAD and GET.
 * The file is a fixed block of bytes made at start (256 KiB).
 */
final class UpdateRoutes {
  private static final byte[] APK = new byte[256 * 1024];

  static {
    new Random(17).nextBytes(APK);
  }

  private UpdateRoutes() {}

  static void register(HttpServer server) {
    server.createContext("/apk/", UpdateRoutes::serve);
  }

  private static void serve(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    boolean found = exchange.getRequestURI().getPath().endsWith(".apk");
    if (!found || !(method.equals("GET") || method.equals("HEAD"))) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
    if (method.equals("HEAD")) {
      exchange.getResponseHeaders().set("Content-Length", String.valueOf(APK.length));
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
      return;
    }
    exchange.sendResponseHeaders(200, APK.length);
    try (OutputStream os = exchange.getResponseBody()) {
      os.write(APK);
    }
  }
}
