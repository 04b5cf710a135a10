/*
 * Stand-in for the records server's user service records (continue watching) that
 * records/UserServiceRecordApi calls: a record put under a user and id is kept in memory, the
 * latest put replacing the earlier one.
 */
package backend;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ServiceRecordRoutes {
  private static final Map<String, JsonObject> records = new LinkedHashMap<>();

  private ServiceRecordRoutes() {}

  /** The record kept for a user and id, or null. */
  public static synchronized JsonObject record(String userId, int id) {
    JsonObject r = records.get(userId + "/" + id);
    return r == null ? null : r.deepCopy();
  }

  static synchronized void register() {
    records.clear();
    Backend.route("PUT", "/api/v1/users/([^/]+)/service-records/(\\d+)", r -> {
      if (!r.body.isJsonObject()) return Backend.error(422, "No record");
      synchronized (ServiceRecordRoutes.class) {
        records.put(r.path.group(1) + "/" + r.path.group(2), r.body.getAsJsonObject().deepCopy());
      }
      JsonObject body = new JsonObject();
      body.addProperty("message", "Service record updated");
      return Backend.ok(body);
    });
  }
}
