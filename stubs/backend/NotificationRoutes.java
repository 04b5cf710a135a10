/*
 * Stand-in for the notification server that api/client/NotificationService calls: the list from
 * backend-data.json ("notifications"), kept in memory per subscriber so that reading one, reading
 * all, deleting one and clearing all change what later calls see.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NotificationRoutes {
  /** Each subscriber's notifications, copied from the data file on first use. */
  private static final Map<String, JsonArray> lists = new LinkedHashMap<>();

  private NotificationRoutes() {}

  /** A subscriber's notifications as they stand now. */
  public static synchronized JsonArray notifications(String subscriberId) {
    return list(subscriberId).deepCopy();
  }

  static synchronized void register() {
    lists.clear();
    String base = "/api/v1/notifications";
    Backend.route("GET", base, r -> reply(r, "data", list(r.query("subscriber_id")).deepCopy()));
    Backend.route("GET", "/api/v1/hotel/notifications", r -> reply(r, "data", list(r.query("subscriber_id")).deepCopy()));
    Backend.route("GET", base + "/unread-count", r -> {
      int unread = 0;
      for (JsonElement n : list(r.query("subscriber_id"))) {
        if (!n.getAsJsonObject().get("is_read").getAsBoolean()) unread++;
      }
      JsonObject body = new JsonObject();
      body.addProperty("unread_count", unread);
      return Backend.ok(body);
    });
    Backend.route("PUT", base + "/read-all", r -> {
      for (JsonElement n : list(r.query("subscriber_id"))) n.getAsJsonObject().addProperty("is_read", true);
      return message("All notifications read");
    });
    Backend.route("DELETE", base, r -> {
      JsonArray all = list(r.query("subscriber_id"));
      while (all.size() > 0) all.remove(0);
      return message("All notifications cleared");
    });
    Backend.route("PUT", base + "/read", r -> {
      JsonObject n = find(r.query("subscriber_id"), r.query("notification_id"));
      if (n == null) return Backend.error(404, "Notification not found");
      n.addProperty("is_read", true);
      return message("Notification read");
    });
    Backend.route("DELETE", base + "/item", r -> {
      JsonObject n = find(r.query("subscriber_id"), r.query("notification_id"));
      if (n == null) return Backend.error(404, "Notification not found");
      list(r.query("subscriber_id")).remove(n);
      return message("Notification deleted");
    });
  }

  private static Backend.Reply reply(Backend.Request r, String name, JsonElement value) {
    JsonObject body = new JsonObject();
    body.add(name, value);
    return Backend.ok(body);
  }

  private static Backend.Reply message(String text) {
    JsonObject body = new JsonObject();
    body.addProperty("message", text);
    return Backend.ok(body);
  }

  private static synchronized JsonArray list(String subscriberId) {
    return lists.computeIfAbsent(subscriberId, k -> Backend.data("notifications").getAsJsonArray().deepCopy());
  }

  private static synchronized JsonObject find(String subscriberId, String id) {
    for (JsonElement n : list(subscriberId)) {
      if (n.getAsJsonObject().get("id").getAsString().equals(id)) return n.getAsJsonObject();
    }
    return null;
  }
}
