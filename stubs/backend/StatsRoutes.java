/*
 * Stand-in for the stats/OTA server that lib/systemstats calls: the stats config per reseller and
 * the OTA builds per device from backend-data.json ("stats_configs", "ota_builds"); the device
 * stats, remote IPs and logcat posted, kept in memory by box serial.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatsRoutes {
  private static final Map<String, List<JsonElement>> posted = new LinkedHashMap<>();

  private StatsRoutes() {}

  /** What a box posted of one kind ("static-data", "moderate-data", "frequent-data", "remote-ips", "logcat"), in order. */
  public static synchronized List<JsonElement> posted(String serial, String kind) {
    return new ArrayList<>(posted.getOrDefault(serial + "/" + kind, List.of()));
  }

  static synchronized void register() {
    posted.clear();
    String seg = "([^/]+)";
    Backend.route("POST", "/api/app-stats/" + seg + "/(static-data|moderate-data|frequent-data)",
        r -> keep(r.path.group(1), r.path.group(2), r.body));
    Backend.route("POST", "/resellers/" + seg + "/subscribers/" + seg + "/stbs/" + seg + "/remote-ips",
        r -> keep(r.path.group(3), "remote-ips", r.body));
    Backend.route("POST", "/api/logcat/" + seg, r -> keep(r.path.group(1), "logcat", r.body));
    Backend.route("GET", "/subscriber/setting/v2/namespaces/" + seg + "/configs/stats", r -> {
      JsonObject configs = Backend.data("stats_configs").getAsJsonObject();
      String reseller = r.path.group(1);
      return configs.has(reseller) ? Backend.ok(configs.get(reseller)) : Backend.error(404, "No stats config for reseller " + reseller);
    });
    // The device gets the newest build listed for it unless it runs that build already; else a blank url.
    Backend.route("GET", "/api/ota/devices/" + seg + "/build-vr/(.+)", r -> {
      JsonObject builds = Backend.data("ota_builds").getAsJsonObject();
      String device = r.path.group(1);
      JsonObject offer = new JsonObject();
      offer.addProperty("url", "");
      if (builds.has(device)) {
        JsonObject build = builds.getAsJsonObject(device);
        offer.add("version", build.get("version"));
        if (!build.get("version").getAsString().equals(r.path.group(2))) {
          offer.addProperty("url", Backend.url() + build.get("file").getAsString());
          offer.add("file_size", build.get("file_size"));
          offer.add("description", build.get("description"));
        }
      }
      return Backend.ok(offer);
    });
  }

  private static synchronized Backend.Reply keep(String serial, String kind, JsonElement body) {
    posted.computeIfAbsent(serial + "/" + kind, k -> new ArrayList<>()).add(body);
    return Backend.ok(new JsonObject());
  }
}
