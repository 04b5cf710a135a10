/*
 * Part of the backend stand-in: the tokens it hands out, unsigned JWTs (base64url header and
 * claims, empty signature) that the app reads the claims of, and the reading of them back.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class Jwt {
  private Jwt() {}

  static String unsigned(JsonObject claims) {
    Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
    JsonObject header = new JsonObject();
    header.addProperty("alg", "none");
    header.addProperty("typ", "JWT");
    return enc.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
        + enc.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
  }

  /** The claims of a token ("Bearer " prefix allowed), or null when it is not one. */
  static JsonObject claims(String token) {
    try {
      String jwt = token.trim().substring(token.trim().lastIndexOf(' ') + 1);
      String payload = jwt.split("\\.")[1];
      return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
    } catch (RuntimeException e) {
      return null;
    }
  }
}
