/*
 * Stand-in for the movie detail server that channelAndMovie.implemetor.MovieDetailImplementor
 * calls: GET api/v1/movies/{slug} answers the movie with that slug, or 404; .../{slug}/related the
 * other movies (the detail screen's related row).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class MovieRoutes {
  private MovieRoutes() {}

  private static final String MOVIES = "["
      + "{\"id\":101,\"name\":\"Sultan (2016)\",\"slug\":\"sultan-(2016)\",\"image\":\"\",\"price\":50.0,\"buy_price\":200.0,"
      + "\"subscription_config_for_rent\":{\"subscription_model\":\"rent\",\"unit\":\"day\",\"value\":2},"
      + "\"subscription_config_for_buy\":{\"subscription_model\":\"buy\",\"unit\":\"year\",\"value\":1}},"
      + "{\"id\":102,\"name\":\"Mountain Story\",\"slug\":\"mountain-story\",\"image\":\"\",\"price\":30.0,\"buy_price\":120.0}"
      + "]";

  static void register() {
    Backend.route("GET", "/api/v1/movies/([^/?]+)", r -> {
      String slug = java.net.URLDecoder.decode(r.path.group(1), java.nio.charset.StandardCharsets.UTF_8);
      JsonArray movies = JsonParser.parseString(MOVIES).getAsJsonArray();
      for (JsonElement movie : movies) {
        if (movie.getAsJsonObject().get("slug").getAsString().equals(slug)) return Backend.ok(movie);
      }
      return Backend.error(404, "Movie not found");
    });
    // The related movies of one: the others of the list, as the rows' movie cards read them.
    Backend.route("GET", "/api/v1/movies/([^/?]+)/related", r -> {
      String slug = java.net.URLDecoder.decode(r.path.group(1), java.nio.charset.StandardCharsets.UTF_8);
      JsonArray related = new JsonArray();
      for (JsonElement movie : JsonParser.parseString(MOVIES).getAsJsonArray()) {
        if (!movie.getAsJsonObject().get("slug").getAsString().equals(slug)) related.add(movie);
      }
      return Backend.ok(related);
    });
  }
}
