/*
 * Stand-in for the purchase library's resources server: bundle package details from
 * backend-data.json ("bundles"), answered only to the box token it names (any other token is
 * refused with 401, as an expired one is); each request is counted per package.
 */
package backend;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BundleRoutes {
  private static final Map<String, Integer> requests = new LinkedHashMap<>();

  private BundleRoutes() {}

  /** How many detail requests a package got, refused ones included. */
  public static synchronized int requests(String packageId) {
    return requests.getOrDefault(packageId, 0);
  }

  static synchronized void register() {
    requests.clear();
    Backend.route("GET", "/api/v1/bundles/([^/]+)", r -> {
      String id = r.path.group(1);
      count(id);
      JsonObject bundles = Backend.data("bundles").getAsJsonObject();
      String auth = r.headers.getOrDefault("authorization", "");
      if (!auth.equals("Bearer " + bundles.get("box_token").getAsString())) return Backend.error(401, "Unauthorized");
      JsonObject details = bundles.getAsJsonObject("details");
      return details.has(id) ? Backend.ok(details.get(id)) : Backend.error(404, "No such bundle");
    });
  }

  private static synchronized void count(String id) {
    requests.merge(id, 1, Integer::sum);
  }
}
