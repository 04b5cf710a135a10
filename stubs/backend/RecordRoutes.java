/*
 * Stand-in for the user-records server that be/RecordService calls: the live TV settings and each
 * box's record categories (favourites, recent) from backend-data.json ("livetv_config",
 * "record_categories"), records added, updated and deleted in memory, and account deletion (a
 * deleted user's second deletion is refused).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class RecordRoutes {
  /** Each box's categories with their records, copied from the data file on first use. */
  private static final Map<String, JsonArray> categories = new LinkedHashMap<>();
  private static final Set<String> deletedUsers = new LinkedHashSet<>();
  private static int nextId = 1000;

  private RecordRoutes() {}

  /** The records of a box's category, in the order the server keeps them. */
  public static synchronized JsonArray records(String serial, int categoryId) {
    JsonObject c = category(serial, categoryId);
    return c == null ? new JsonArray() : c.getAsJsonArray("records").deepCopy();
  }

  /** Whether the user's account was deleted. */
  public static synchronized boolean deleted(String userId) {
    return deletedUsers.contains(userId);
  }

  static synchronized void register() {
    categories.clear();
    deletedUsers.clear();
    Backend.route("GET", "/api/v1/livetv/config", r -> Backend.ok(Backend.data("livetv_config")));
    Backend.route("GET", "/api/v1/records/categories", r -> Backend.ok(of(r.query("serial")).deepCopy()));
    Backend.route("POST", "/api/v1/records", r -> {
      JsonObject c = category(r.query("serial"), r.queryInt("pid", 0));
      if (c == null || !r.body.isJsonObject()) return Backend.error(422, "Unknown category");
      JsonObject record = r.body.getAsJsonObject().deepCopy();
      record.addProperty("id", nextId++);
      c.getAsJsonArray("records").add(record);
      return message("Record added");
    });
    Backend.route("PUT", "/api/v1/records", r -> {
      JsonObject c = category(r.query("serial"), r.queryInt("id", 0));
      JsonObject record = c == null ? null : find(c, "id", r.query("mcc"));
      if (record == null || !r.body.isJsonObject()) return Backend.error(404, "Record not found");
      for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) {
        if (!e.getKey().equals("id")) record.add(e.getKey(), e.getValue());
      }
      return message("Record updated");
    });
    Backend.route("DELETE", "/api/v1/records", r -> {
      JsonObject c = category(r.query("serial"), r.queryInt("pid", 0));
      JsonObject record = c == null ? null : find(c, "identifier", r.query("identifier"));
      if (record == null) return Backend.error(404, "Record not found");
      c.getAsJsonArray("records").remove(record);
      return message("Record deleted");
    });
    Backend.route("DELETE", "/api/v1/users/(\\d+)", r -> {
      if (!deletedUsers.add(r.path.group(1))) return Backend.error(404, "No such account");
      return message("Account deleted");
    });
  }

  private static Backend.Reply message(String text) {
    JsonObject body = new JsonObject();
    body.addProperty("message", text);
    return Backend.ok(body);
  }

  private static synchronized JsonArray of(String serial) {
    return categories.computeIfAbsent(serial, k -> Backend.data("record_categories").getAsJsonArray().deepCopy());
  }

  private static synchronized JsonObject category(String serial, int id) {
    for (JsonElement c : of(serial)) {
      if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
    }
    return null;
  }

  private static JsonObject find(JsonObject category, String field, String value) {
    for (JsonElement e : category.getAsJsonArray("records")) {
      JsonElement v = e.getAsJsonObject().get(field);
      if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
    }
    return null;
  }
}
