/*
 * Stand-in for the movie detail server that channelAndMovie.implemetor.MovieDetailImplementor
 * calls: GET api/v1/movies/{slug} answers the movie with that slug, or 404; .../{slug}/related the
 * other movies (the detail screen's related row); the movies are the data file's "movies".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public final class MovieRoutes {
  private MovieRoutes() {}

  static void register() {
    Backend.route("GET", "/api/v1/movies/([^/?]+)", r -> {
      String slug = java.net.URLDecoder.decode(r.path.group(1), java.nio.charset.StandardCharsets.UTF_8);
      JsonArray movies = Backend.data("movies").getAsJsonArray();
      for (JsonElement movie : movies) {
        if (movie.getAsJsonObject().get("slug").getAsString().equals(slug)) return Backend.ok(movie);
      }
      return Backend.error(404, "Movie not found");
    });
    // The related movies of one: the others of the list, as the rows' movie cards read them.
    Backend.route("GET", "/api/v1/movies/([^/?]+)/related", r -> {
      String slug = java.net.URLDecoder.decode(r.path.group(1), java.nio.charset.StandardCharsets.UTF_8);
      JsonArray related = new JsonArray();
      for (JsonElement movie : Backend.data("movies").getAsJsonArray()) {
        if (!movie.getAsJsonObject().get("slug").getAsString().equals(slug)) related.add(movie);
      }
      return Backend.ok(related);
    });
  }
}
