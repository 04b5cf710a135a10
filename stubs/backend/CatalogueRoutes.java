/*
 * Stand-in for the catalogue's media-info server (the same backend): the answer to
 * v2/config/{namespace}/cine-plus/{slug}/media-info with the stream the player plays (402 when the
 * provider's content needs a package that the subscriber does not hold), with the pre-roll ad when the title's
 * detail in the data says show_ads. The system
 * property media.url (a loopback media.MediaServer) gives that stream, and each trailer's; without it the backend's own
 * media path stands in its place. Also the e-payment abort (`<sale>/payment/abort`) that the
 * catalogue's payment screen sends for a payment that did not go through.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class CatalogueRoutes {
  private CatalogueRoutes() {}

  static void register() {
    Backend.route("GET", "/v2/config/([^/?]+)/cine-plus/([^/?]+)/media-info", r -> {
      String slug = java.net.URLDecoder.decode(r.path.group(2), java.nio.charset.StandardCharsets.UTF_8);
      String provider = r.query("provider");
      if (!Backend.holds(provider)) return Backend.error(402, "Subscribe to a " + provider + " package to watch this");
      String playUrl = stream(slug);
      JsonObject info = Backend.data("media_info").getAsJsonObject().deepCopy();
      info.addProperty("play_url", playUrl);
      JsonObject detail = Backend.data("details").getAsJsonObject().getAsJsonObject(slug);
      info.addProperty("show_ads", detail != null && detail.has("show_ads") && detail.get("show_ads").getAsBoolean());
      JsonObject release = new JsonObject();
      release.addProperty("url", Backend.url() + "drm/licence");
      JsonArray releases = new JsonArray();
      releases.add(release);
      JsonObject optional = new JsonObject();
      optional.add("releases", releases);
      JsonObject stream = new JsonObject();
      stream.addProperty("play_url", playUrl);
      stream.add("optional", optional);
      JsonArray adaptive = new JsonArray();
      adaptive.add(stream);
      info.add("adaptive_urls", adaptive);
      return Backend.ok(info);
    });
    Backend.route("POST", "/(.+)/payment/abort", r -> {
      JsonObject aborted = new JsonObject();
      aborted.addProperty("message", "Payment aborted");
      return Backend.ok(aborted);
    });
  }

  /** The stream that a title's media-info and its trailers give: the media stand-in's, else the backend's own media path. */
  static String stream(String slug) {
    String media = System.getProperty("media.url");
    return media != null ? media + "/hls/master.m3u8" : Backend.url() + "media/" + slug + "/index.m3u8";
  }

  /** Trailers as served: each one's stream is the title's (the data's media.example is no server). */
  static JsonArray trailers(JsonArray trailers, String slug) {
    for (com.google.gson.JsonElement t : trailers) t.getAsJsonObject().addProperty("url", stream(slug));
    return trailers;
  }
}
