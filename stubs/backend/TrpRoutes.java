/*
 * Stand-in for the TRP host that np.com.geniussystems.trp reports to: its settings from
 * backend-data.json ("trp_config"), and the events posted, kept in memory in order.
 */
package backend;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;

public final class TrpRoutes {
  private static final List<JsonElement> posted = new ArrayList<>();

  private TrpRoutes() {}

  /** The single events ("interims") and batches ("logs") posted, in order. */
  public static synchronized List<JsonElement> posted() {
    return new ArrayList<>(posted);
  }

  static synchronized void register() {
    posted.clear();
    Backend.route("GET", "/trp/config", r -> Backend.ok(Backend.data("trp_config")));
    Backend.route("POST", "/trp/(interims|logs)", r -> keep(r.body));
    Backend.route("PUT", "/trp/interims", r -> keep(r.body));
  }

  private static synchronized Backend.Reply keep(JsonElement body) {
    posted.add(body);
    return Backend.ok(new com.google.gson.JsonObject());
  }
}
