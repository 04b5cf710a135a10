/*
 * Stand-in for the weather config endpoint that the weather library reads: whether the weather is
 * shown, and the provider's URL and key, from backend-data.json ("weather_config"). A relative
 * base_url there is served under this server.
 */
package backend;

import com.google.gson.JsonObject;

public final class WeatherRoutes {
  private WeatherRoutes() {}

  static void register() {
    Backend.route("GET", "/weather/v1/config", r -> {
      JsonObject config = Backend.data("weather_config").getAsJsonObject();
      String base = config.get("base_url").getAsString();
      if (!base.contains("://")) config.addProperty("base_url", Backend.url() + base);
      return Backend.ok(config);
    });
  }
}
