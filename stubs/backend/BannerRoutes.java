/*
 * Stand-in for the resource server's pictures: the banners ("media/banners/NAME.png" that the banner
 * list names), the ads' images ("media/ads/") and the other pictures that the data names ("media/images/":
 * backgrounds, watermarks, featured banners, channel logos): each is a plain PNG of one colour, picked
 * from its name so pictures tell apart, at a size that fits where the data names it.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

final class BannerRoutes {
  private BannerRoutes() {}

  static void register(HttpServer server) {
    server.createContext("/media/banners/", BannerRoutes::serve);
    server.createContext("/media/ads/", BannerRoutes::serve);
    server.createContext("/media/images/", BannerRoutes::serve);
  }

  /**
   * Width and height for the picture's use: a watermark's (a "...watermark" background's) small, as the live TV's
   * 96x48 box; a channel logo 64x64; another background (splash, screen saver, live TV) the screen's 960x540;
   * a banner or ad 960x300.
   */
  private static int[] size(String path) {
    String named = "\"" + path.substring(1) + "\"";
    JsonObject backgrounds = Backend.data("backgrounds").getAsJsonObject();
    for (String slug : backgrounds.keySet()) {
      if (backgrounds.get(slug).toString().contains(named)) return slug.endsWith("watermark") ? new int[] {96, 48} : new int[] {960, 540};
    }
    if (Backend.data("livetv_channels").toString().contains(named)) return new int[] {64, 64};
    return new int[] {960, 300};
  }

  private static void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    if (!exchange.getRequestMethod().equals("GET") || !path.endsWith(".png")) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    int[] size = size(path);
    BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
    Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.6f);
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, colour.getRGB());
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    exchange.getResponseHeaders().set("Content-Type", "image/png");
    exchange.sendResponseHeaders(200, png.size());
    try (OutputStream os = exchange.getResponseBody()) {
      png.writeTo(os);
    }
  }
}
