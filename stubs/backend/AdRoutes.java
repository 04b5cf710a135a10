/*
 * Stand-in for the ad server that adsdk calls: one ad per slot from backend-data.json ("ad_slots"),
 * whose click pixel carries a token (an unsigned base64url JWT) that expires after the data file's
 * lifetime; the impression pixel answers 200. Keeps every ad served and impression counted.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public final class AdRoutes {
  private static final List<String> served = new ArrayList<>();
  private static final List<String> impressions = new ArrayList<>();

  private AdRoutes() {}

  /** Slots of the ads served so far, in order. */
  public static synchronized List<String> served() {
    return new ArrayList<>(served);
  }

  /** Ad ids whose impression was reported, in order. */
  public static synchronized List<String> impressions() {
    return new ArrayList<>(impressions);
  }

  static synchronized void register() {
    served.clear();
    impressions.clear();
    String seg = "([^/]+)";
    Backend.route("GET", "/subscriber/ads/v1/namespaces/" + seg + "/subscriber/" + seg + "/stb/" + seg + "/ads/" + seg, r -> {
      JsonObject config = Backend.data("ad_slots").getAsJsonObject();
      String slot = r.path.group(4);
      if (!config.getAsJsonObject("slots").has(slot)) return Backend.error(404, "No ad for slot " + slot);
      JsonObject ad = config.getAsJsonObject("slots").getAsJsonObject(slot);
      String adId = ad.get("adId").getAsString();
      long exp = System.currentTimeMillis() / 1000 + config.get("token_lifetime_seconds").getAsLong();
      ad.addProperty("url", Backend.url() + ad.get("url").getAsString());
      JsonArray pixels = new JsonArray();
      pixels.add(pixel("impression", Backend.url() + "subscriber/ads/v1/impressions/" + adId));
      pixels.add(pixel("click", Backend.url() + "subscriber/ads/v1/clicks/" + adId + "?t=" + jwt(adId, exp)));
      ad.add("pixels", pixels);
      synchronized (AdRoutes.class) {
        served.add(slot);
      }
      return Backend.ok(ad);
    });
    Backend.route("GET", "/subscriber/ads/v1/impressions/" + seg, r -> {
      synchronized (AdRoutes.class) {
        impressions.add(r.path.group(1));
      }
      return Backend.ok(new JsonObject());
    });
  }

  private static JsonObject pixel(String type, String url) {
    JsonObject p = new JsonObject();
    p.addProperty("type", type);
    p.addProperty("url", url);
    return p;
  }

  private static String jwt(String subject, long exp) {
    JsonObject claims = new JsonObject();
    claims.addProperty("sub", subject);
    claims.addProperty("exp", exp);
    return Jwt.unsigned(claims);
  }
}
