/*
 * Stand-in for the TV-shows content server that np.com.androidtv.ui.tvShows.MoviesDetailActivity
 * calls: GET api/v1/contents/{call_id}/children?stream_type=series|playlist|vod answers the item
 * with its children (episodes or playlist items, each playable from the live stream server of
 * this backend), or 404.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ContentRoutes {
  private ContentRoutes() {}

  private static final String[][] CONTENTS = {
    // call id, stream type, title, episode titles
    {"7", "series", "Mountain Tales", "Episode 1", "Episode 2", "Episode 3"},
    {"8", "playlist", "Morning Songs", "Song of the Hills", "River Song"},
    {"9", "vod", "Sultan (2016)", "Sultan (2016)"},
  };

  static void register() {
    Backend.route("GET", "/api/v1/contents/([^/?]+)/children", r -> {
      String callId = r.path.group(1);
      for (String[] content : CONTENTS) {
        if (!content[0].equals(callId) || !content[1].equals(r.query("stream_type"))) continue;
        JsonObject item = new JsonObject();
        item.addProperty("title", content[2]);
        item.addProperty("stream_type", content[1]);
        item.addProperty("call_id", content[0]);
        JsonArray children = new JsonArray();
        for (int i = 3; i < content.length; i++) {
          JsonObject child = new JsonObject();
          child.addProperty("title", content[i]);
          child.addProperty("stream_type", "episode");
          child.addProperty("call_id", content[0] + "-" + (i - 2));
          child.addProperty("image", "");
          child.addProperty("url", Backend.url() + "live/" + content[0] + (i - 2) + "/playlist.m3u8");
          child.addProperty("subtitle", "");
          children.add(child);
        }
        item.add("children", children);
        return Backend.ok(item);
      }
      return Backend.error(404, "Content not found");
    });
  }
}
