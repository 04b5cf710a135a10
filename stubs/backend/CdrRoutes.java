/*
 * Stand-in for the CDR (viewing record) server that the cdr library calls: per-box settings from
 * backend-data.json ("cdr_settings"), and the view and play events posted, kept in memory.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CdrRoutes {
  private static final Map<String, List<JsonElement>> viewEvents = new LinkedHashMap<>();
  private static final Map<String, List<JsonElement>> playEvents = new LinkedHashMap<>();

  private CdrRoutes() {}

  /** Each upload (an array of view events) a box posted, in order. */
  public static synchronized List<JsonElement> uploads(String serial) {
    return new ArrayList<>(viewEvents.getOrDefault(serial, List.of()));
  }

  /** The play events posted for a video, in order. */
  public static synchronized List<JsonElement> playEvents(String videoId) {
    return new ArrayList<>(playEvents.getOrDefault(videoId, List.of()));
  }

  static synchronized void register() {
    viewEvents.clear();
    playEvents.clear();
    String seg = "([^/]+)";
    Backend.route("GET", "/cdr/v1/stb/" + seg + "/settings", r -> {
      JsonObject all = Backend.data("cdr_settings").getAsJsonObject();
      String serial = r.path.group(1);
      return Backend.ok(all.getAsJsonObject("boxes").has(serial)
          ? all.getAsJsonObject("boxes").get(serial) : all.get("default"));
    });
    Backend.route("POST", "/cdr/v1/stb/" + seg + "/events", r -> {
      if (!r.body.isJsonArray()) return Backend.error(422, "Events must be an array");
      keep(viewEvents, r.path.group(1), r.body);
      return Backend.ok(new JsonObject());
    });
    Backend.route("POST", "/cdr/v1/videos/" + seg + "/events", r -> {
      keep(playEvents, r.path.group(1), r.body);
      return Backend.ok(new JsonObject());
    });
  }

  private static synchronized void keep(Map<String, List<JsonElement>> into, String key, JsonElement body) {
    into.computeIfAbsent(key, k -> new ArrayList<>()).add(body);
  }
}
