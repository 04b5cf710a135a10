/*
 * Stand-in for the diagnostics server that diagnosticlib calls: the config from backend-data.json
 * ("diagnostic_config"; its relative URLs point back here), the public-IP lookups answering with
 * the caller's address, the services' health ("diagnostic_health") and the reports posted, kept
 * in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DiagnosticRoutes {
  private static final List<JsonElement> reports = new ArrayList<>();

  private DiagnosticRoutes() {}

  /** The reports posted, in order. */
  public static synchronized List<JsonElement> reports() {
    return new ArrayList<>(reports);
  }

  static synchronized void register() {
    reports.clear();
    Backend.route("GET", "/diagnostic/v1/config", r -> {
      JsonObject config = Backend.data("diagnostic_config").getAsJsonObject();
      JsonObject ip = config.getAsJsonObject("public_ip");
      for (Map.Entry<String, JsonElement> e : ip.entrySet()) {
        if (!e.getValue().isJsonNull()) ip.addProperty(e.getKey(), Backend.url() + e.getValue().getAsString());
      }
      if (config.has("health")) config.addProperty("health", Backend.url() + config.get("health").getAsString());
      for (JsonElement group : config.getAsJsonObject("stream").getAsJsonArray("servers")) {
        JsonArray urls = new JsonArray();
        for (JsonElement u : group.getAsJsonObject().getAsJsonArray("urls")) urls.add(Backend.url() + u.getAsString());
        group.getAsJsonObject().add("urls", urls);
      }
      for (JsonElement server : config.getAsJsonObject("speed").getAsJsonArray("servers")) {
        server.getAsJsonObject().addProperty("url", Backend.url() + server.getAsJsonObject().get("url").getAsString());
      }
      return Backend.ok(config);
    });
    Backend.route("GET", "/diagnostic/v1/ip/([^/]+)", r -> {
      JsonObject o = new JsonObject();
      o.addProperty("ip", r.remote);
      return Backend.ok(o);
    });
    Backend.route("GET", "/diagnostic/v1/health", r -> Backend.ok(Backend.data("diagnostic_health")));
    Backend.route("POST", "/diagnostic/v1/report", r -> {
      synchronized (DiagnosticRoutes.class) {
        reports.add(r.body);
      }
      return Backend.ok(new JsonObject());
    });
  }
}
