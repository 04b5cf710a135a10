/*
 * Stand-in for the live TV channel server that app/channel/ChannelService calls: the channel
 * list (channels, categories and which channel sits in which), the default channel and each
 * channel's EPG, from backend-data.json ("livetv_channels"): each logo served by this backend, and the
 * EPG as {"result": {"yyyy-MM-dd": [programmes]}}, its days named in the data by their offset from today.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ChannelRoutes {
  private ChannelRoutes() {}

  static void register() {
    Backend.route("GET", "/api/v1/channels", r -> {
      JsonObject data = data();
      JsonObject result = new JsonObject();
      for (String part : new String[] {"channels", "categories", "mappings"}) result.add(part, data.get(part).deepCopy());
      JsonObject body = new JsonObject();
      body.addProperty("message_code", "200");
      body.addProperty("message", "Channel list");
      body.add("result", result);
      return Backend.ok(body);
    });
    Backend.route("GET", "/api/v1/channels/default", r -> {
      JsonObject data = data();
      int id = data.get("default_channel").getAsInt();
      for (JsonElement c : data.getAsJsonArray("channels")) {
        JsonObject channel = c.getAsJsonObject();
        if (channel.get("id").getAsInt() != id) continue;
        JsonObject result = new JsonObject();
        for (String field : new String[] {"id", "name", "logo", "channel_number"}) result.add(field, channel.get(field));
        JsonObject body = new JsonObject();
        body.addProperty("message_code", 200);
        body.addProperty("message", "Default channel");
        body.add("result", result);
        return Backend.ok(body);
      }
      return Backend.error(404, "No default channel");
    });
    Backend.route("GET", "/api/v1/channels/([^/]+)/epg", r -> {
      JsonObject epg = data().getAsJsonObject("epg");
      String slug = r.path.group(1);
      JsonObject days = new JsonObject();
      if (epg.has(slug)) {
        for (java.util.Map.Entry<String, JsonElement> day : epg.getAsJsonObject(slug).entrySet()) {
          days.add(java.time.LocalDate.now().plusDays(Long.parseLong(day.getKey())).toString(), day.getValue());
        }
      }
      JsonObject body = new JsonObject();
      body.add("result", days);
      return Backend.ok(body);
    });
  }

  private static JsonObject data() {
    JsonObject data = Backend.data("livetv_channels").getAsJsonObject();
    for (JsonElement c : data.getAsJsonArray("channels")) {
      JsonObject channel = c.getAsJsonObject();
      channel.addProperty("logo", Backend.url() + channel.get("logo").getAsString());
    }
    return data;
  }
}
