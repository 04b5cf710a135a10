/*
 * Stand-in for the home screen's server calls (api.client.ApiClient): the launcher's app
 * positions, the screen-saver settings, the Nimble stream token, the P2P ("draribex") switch per
 * platform, the push registration of a box and the banner impressions, from backend-data.json
 * ("launcher"). Keeps each box's push registration and every impression reported.
 */
package backend;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LauncherRoutes {
  private LauncherRoutes() {}

  private static final Map<String, JsonObject> registrations = new LinkedHashMap<>();
  private static final List<String> impressions = new ArrayList<>();

  /** The push registration last sent by the box with this serial (its device_id), or null. */
  public static synchronized JsonObject registration(String serial) {
    return registrations.get(serial);
  }

  /** The banner impressions reported, in order. */
  public static synchronized List<String> impressions() {
    return new ArrayList<>(impressions);
  }

  private static JsonObject data() {
    return Backend.data("launcher").getAsJsonObject();
  }

  static void register() {
    Backend.route("GET", "/api/v1/launcher/apps", r -> {
      JsonObject pages = data().getAsJsonObject("apps");
      String page = r.query("page");
      if (page == null || !pages.has(page)) return Backend.error(404, "No launcher page " + page);
      JsonObject o = new JsonObject();
      o.add("listOfData", pages.get(page).deepCopy());
      return Backend.ok(o);
    });
    Backend.route("GET", "/api/v1/screen-idle-setting", r -> Backend.ok(data().get("screen_idle_setting").deepCopy()));
    Backend.route("GET", "/api/v1/nimble/token", r -> {
      JsonObject o = new JsonObject();
      o.addProperty("wmsauthsign", "nimble-" + System.currentTimeMillis());
      return Backend.ok(o);
    });
    Backend.route("GET", "/api/v1/draribex/config", r -> Backend.ok(data().get("draribex").deepCopy()));
    Backend.route("POST", "/api/v1/fcm/details", r -> {
      JsonObject details = r.body.getAsJsonObject();
      String serial = details.has("device_id") ? details.get("device_id").getAsString() : "";
      synchronized (LauncherRoutes.class) {
        registrations.put(serial, details);
      }
      JsonObject o = new JsonObject();
      o.addProperty("message", "Registered");
      return Backend.ok(o);
    });
    Backend.route("POST", "/api/v1/banners/impressions", r -> {
      synchronized (LauncherRoutes.class) {
        impressions.add(r.body == null ? "" : r.body.toString());
      }
      JsonObject o = new JsonObject();
      o.addProperty("message", "Counted");
      return Backend.ok(o);
    });
  }
}
