/*
 * Stand-in for the weather config endpoint that the weather library reads: whether the weather is
 * shown, and the provider's URL and key, from backend-data.json ("weather_config"). A relative
 * base_url there is served under this server, as the weather provider: its locations found by
 * name and each location's current weather ("weather"), for the config's key only.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;

public final class WeatherRoutes {
  private WeatherRoutes() {}

  static void register() {
    Backend.route("GET", "/weather/v1/config", r -> {
      JsonObject config = Backend.data("weather_config").getAsJsonObject();
      String base = config.get("base_url").getAsString();
      if (!base.contains("://")) config.addProperty("base_url", Backend.url() + base);
      return Backend.ok(config);
    });
    Backend.route("GET", "/weather/locations", r -> {
      if (!keyMatches(r)) return Backend.error(401, "Invalid key");
      String name = r.query("q").toLowerCase(Locale.ROOT);
      JsonArray found = new JsonArray();
      for (JsonElement l : weather().getAsJsonArray("locations")) {
        if (l.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(name)) found.add(l);
      }
      return Backend.ok(found);
    });
    Backend.route("GET", "/weather/current", r -> {
      if (!keyMatches(r)) return Backend.error(401, "Invalid key");
      JsonObject current = weather().getAsJsonObject("current");
      String id = r.query("location");
      return current.has(id) ? Backend.ok(current.get(id)) : Backend.error(404, "Unknown location");
    });
  }

  private static boolean keyMatches(Backend.Request r) {
    return Backend.data("weather_config").getAsJsonObject().get("api_key").getAsString().equals(r.query("key"));
  }

  private static JsonObject weather() {
    return Backend.data("weather").getAsJsonObject();
  }
}
