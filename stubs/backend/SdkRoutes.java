/*
 * Stand-in for the client SDK's servers (client_sdk_android/rest: auth, resources, service
 * discovery): the accounts, OTP, login method groups, banners and app builds come from
 * backend-data.json ("sdk"), the user detail's wallet from its "wallet"; logins, OTPs sent and token refreshes change the state kept here. A
 * login hands out an access token (an unsigned JWT with the account's claims) that later calls
 * send as Authorization; logout and refresh retire it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SdkRoutes {

  private static final class Session {
    final JsonObject account;
    final String deviceId;
    final String createdAt;
    final String refreshToken;

    Session(JsonObject account, String deviceId, String createdAt, String refreshToken) {
      this.account = account;
      this.deviceId = deviceId;
      this.createdAt = createdAt;
      this.refreshToken = refreshToken;
    }
  }

  /** Live sessions by access token. */
  private static final Map<String, Session> sessions = new LinkedHashMap<>();
  /** OTP sent to a mobile number: code and expiry (epoch seconds). */
  private static final Map<String, long[]> otps = new LinkedHashMap<>();

  private SdkRoutes() {}

  /** Device ids of an account's live sessions, in login order. */
  public static synchronized List<String> sessionDevices(String username) {
    List<String> out = new ArrayList<>();
    for (Session s : sessions.values()) {
      if (s.account.get("username").getAsString().equals(username)) out.add(s.deviceId);
    }
    return out;
  }

  private static JsonObject sdk() {
    return Backend.data("sdk").getAsJsonObject();
  }

  private static String text(JsonElement body, String name) {
    if (body == null || !body.isJsonObject()) return "";
    JsonElement v = body.getAsJsonObject().get(name);
    return v == null || v.isJsonNull() ? "" : v.getAsString();
  }

  private static JsonObject account(String field, String value) {
    if (value.isEmpty()) return null;
    for (JsonElement a : sdk().getAsJsonArray("accounts")) {
      JsonElement v = a.getAsJsonObject().get(field);
      if (v != null && v.getAsString().equals(value)) return a.getAsJsonObject();
    }
    return null;
  }

  /** The subscriber id of the client-SDK account with this username (what the box's token carries), or "". */
  static String subscriberIdOf(String username) {
    JsonObject a = account("username", username);
    return a == null ? "" : a.get("subscriber_id").getAsString();
  }

  private static JsonObject bySocialId(String type, String id) {
    for (JsonElement a : sdk().getAsJsonArray("accounts")) {
      JsonObject social = a.getAsJsonObject().getAsJsonObject("social_ids");
      if (social != null && social.has(type) && social.get(type).getAsString().equals(id)) return a.getAsJsonObject();
    }
    return null;
  }

  /** Opens a session for the account on the device and answers with its tokens and the account's sessions. */
  private static synchronized Backend.Reply login(JsonObject account, String deviceId) {
    if (account == null) return failure(401, "Invalid credentials");
    int max = sdk().get("max_sessions").getAsInt();
    if (sessionDevices(account.get("username").getAsString()).size() >= max) {
      // the client reads 400 as the session limit: the answer lists the account's sessions
      JsonObject o = new JsonObject();
      o.addProperty("status", 400);
      o.addProperty("message", "Too many sessions");
      o.add("sessions", sessionList(account));
      return Backend.json(400, o);
    }
    String refreshToken = UUID.randomUUID().toString();
    String accessToken = accessToken(account);
    sessions.put(accessToken, new Session(account, deviceId, Instant.now().toString(), refreshToken));
    JsonObject o = new JsonObject();
    o.addProperty("access_token", accessToken);
    o.addProperty("token_type", "Bearer");
    o.addProperty("status", 200);
    o.addProperty("message", "Logged in");
    o.addProperty("refresh_token", refreshToken);
    o.add("sessions", sessionList(account));
    return Backend.ok(o);
  }

  private static JsonArray sessionList(JsonObject account) {
    JsonArray list = new JsonArray();
    for (Session s : sessions.values()) {
      if (s.account.get("username").equals(account.get("username"))) {
        JsonObject item = new JsonObject();
        item.addProperty("device_id", s.deviceId);
        item.addProperty("created_at", s.createdAt);
        list.add(item);
      }
    }
    return list;
  }

  private static String accessToken(JsonObject account) {
    JsonObject claims = new JsonObject();
    for (String name : new String[] {"user_id", "username", "reseller_id", "subscriber_id", "organization_id", "serial", "stb_id"}) {
      claims.add(name, account.get(name));
    }
    claims.addProperty("login_id", account.get("username").getAsString());
    claims.addProperty("jti", UUID.randomUUID().toString());
    claims.addProperty("exp", Instant.now().getEpochSecond() + sdk().get("token_lifetime_seconds").getAsLong());
    return Jwt.unsigned(claims);
  }

  /** The live, unexpired session whose token the request carries, or null. */
  private static synchronized Session session(Backend.Request r) {
    String header = r.headers.getOrDefault("authorization", "").trim();
    String token = header.substring(header.lastIndexOf(' ') + 1);
    Session s = sessions.get(token);
    JsonObject claims = Jwt.claims(token);
    if (s == null || claims == null || claims.get("exp").getAsLong() < Instant.now().getEpochSecond()) return null;
    return s;
  }

  private static Backend.Reply failure(int status, String message) {
    JsonObject o = new JsonObject();
    o.addProperty("status", status);
    o.addProperty("message", message);
    return Backend.json(status, o);
  }

  /** Sends (records) a fresh OTP for a mobile number that an account holds. */
  private static synchronized long sendOtp(String mobile) {
    JsonObject otp = sdk().getAsJsonObject("otp");
    long lifetime = otp.get("lifetime_seconds").getAsLong();
    otps.put(mobile, new long[] {otp.get("code").getAsLong(), Instant.now().getEpochSecond() + lifetime});
    return lifetime;
  }

  /** True when code is the unexpired OTP sent to mobile; a matching OTP is used up. */
  private static synchronized boolean takeOtp(String mobile, String code) {
    long[] sent = otps.get(mobile);
    if (sent == null || sent[1] < Instant.now().getEpochSecond() || !String.valueOf(sent[0]).equals(code)) return false;
    otps.remove(mobile);
    return true;
  }

  private static Backend.Reply otpLogin(String mobile, String code, String deviceId) {
    if (!takeOtp(mobile, code)) return failure(401, "Invalid or expired OTP");
    return login(account("phone", mobile), deviceId);
  }

  static synchronized void register() {
    sessions.clear();
    otps.clear();
    String seg = "([^/]+)";
    // service discovery and login methods
    Backend.route("GET", "/", r -> {
      JsonObject o = new JsonObject();
      o.addProperty("name", "btbn");
      o.addProperty("version", r.query("version"));
      JsonArray services = sdk().getAsJsonArray("services");
      for (JsonElement s : services) {
        s.getAsJsonObject().addProperty("baseURL", Backend.url() + s.getAsJsonObject().get("baseURL").getAsString());
      }
      o.add("services", services);
      return Backend.ok(o);
    });
    Backend.route("GET", "/public/auth/v1/login-method-groups/?", r -> Backend.ok(sdk().get("login_method_groups")));
    // logins
    Backend.route("POST", "/api/v1/login", r -> {
      JsonObject account = account("username", text(r.body, "username"));
      boolean known = account != null && account.get("password").getAsString().equals(text(r.body, "password"));
      return login(known ? account : null, text(r.body, "device_id"));
    });
    Backend.route("POST", "/api/v1/login/social", r -> {
      boolean signed = !text(r.body, "account_token").isEmpty();
      return login(signed ? bySocialId(text(r.body, "account_type"), text(r.body, "account_id")) : null, text(r.body, "device_id"));
    });
    Backend.route("POST", "/api/v1/login/google", r -> {
      boolean signed = !text(r.body, "token").isEmpty();
      return login(signed ? account("email", text(r.body, "username")) : null, text(r.body, "device_id"));
    });
    Backend.route("POST", "/api/v1/login/phone", r -> otpLogin(text(r.body, "phone"), text(r.body, "otp"), text(r.body, "device_id")));
    Backend.route("POST", "/api/v1/login/ncell", r -> otpLogin(text(r.body, "mobile"), text(r.body, "otp"), text(r.body, "device_id")));
    Backend.route("POST", "/api/v1/otp/validate", r -> otpLogin(text(r.body, "mobile"), text(r.body, "otp"), text(r.body, "device_id")));
    Backend.route("POST", "/api/v1/otp/phone/validate", r -> otpLogin(text(r.body, "mobile"), text(r.body, "otp"), text(r.body, "device_id")));
    Backend.route("POST", "/api/v1/token/refresh", r -> {
      synchronized (SdkRoutes.class) {
        String refresh = text(r.body, "refresh_token");
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
          if (e.getValue().refreshToken.equals(refresh)) {
            sessions.remove(e.getKey());
            return login(e.getValue().account, e.getValue().deviceId);
          }
        }
        return failure(401, "Invalid refresh token");
      }
    });
    Backend.route("POST", "/api/v1/logout", r -> {
      synchronized (SdkRoutes.class) {
        Session s = session(r);
        if (s == null) return failure(401, "Not logged in");
        sessions.values().remove(s);
        JsonObject o = new JsonObject();
        o.addProperty("message", "Logged out");
        return Backend.ok(o);
      }
    });
    // OTP
    Backend.route("GET", "/api/v1/otp/" + seg, r -> {
      String mobile = r.path.group(1);
      if (account("phone", mobile) == null) return failure(404, "No subscriber with this number");
      sendOtp(mobile);
      JsonObject o = new JsonObject();
      o.addProperty("message", "OTP sent");
      return Backend.ok(o);
    });
    Backend.route("POST", "/api/v1/otp/phone", r -> {
      String mobile = text(r.body, "mobile");
      if (account("phone", mobile) == null) return failure(404, "No subscriber with this number");
      JsonObject o = new JsonObject();
      o.addProperty("time_to_expire", sendOtp(mobile));
      o.addProperty("message", "OTP sent");
      return Backend.ok(o);
    });
    Backend.route("GET", "/api/v1/subscribers/phone/" + seg, r -> {
      JsonArray out = new JsonArray();
      for (JsonElement a : sdk().getAsJsonArray("accounts")) {
        JsonObject account = a.getAsJsonObject();
        if (!account.get("phone").getAsString().equals(r.path.group(1))) continue;
        JsonObject o = new JsonObject();
        o.add("id", account.get("subscriber_id"));
        JsonObject reseller = new JsonObject();
        reseller.add("id", account.get("reseller_id"));
        reseller.add("name", account.get("reseller_name"));
        o.add("reseller", reseller);
        o.add("serial", account.get("serial"));
        o.add("username", account.get("username"));
        out.add(o);
      }
      return Backend.ok(out);
    });
    Backend.route("GET", "/api/v1/ntc/status/" + seg, r -> {
      boolean known = account("phone", r.path.group(1)) != null;
      JsonObject o = new JsonObject();
      o.addProperty("status", known);
      o.addProperty("message", known ? "Subscriber active" : "No subscriber with this number");
      return Backend.ok(o);
    });
    // the signed-in user
    Backend.route("GET", "/api/v1/users/" + seg, r -> {
      Session s = session(r);
      if (s == null) return failure(401, "Not logged in");
      JsonObject a = s.account;
      if (!a.get("username").getAsString().equals(r.path.group(1))
          || (!r.query("reseller_id").isEmpty() && !a.get("reseller_id").getAsString().equals(r.query("reseller_id")))) {
        return failure(403, "Not your account");
      }
      JsonObject o = new JsonObject();
      o.add("username", a.get("username"));
      JsonObject user = new JsonObject();
      user.add("id", a.get("user_id"));
      user.add("fname", a.get("fname"));
      user.add("lname", a.get("lname"));
      user.add("district", a.get("district"));
      o.add("user", user);
      JsonObject reseller = new JsonObject();
      reseller.add("id", a.get("reseller_id"));
      reseller.add("username", a.get("reseller_username"));
      o.add("reseller", reseller);
      o.add("wallet_info", Backend.wallet());
      if (a.has("registration_type")) o.add("registration_type", a.get("registration_type"));
      return Backend.ok(o);
    });
    // resources
    Backend.route("GET", "/api/v1/banners", r -> {
      JsonArray out = new JsonArray();
      for (JsonElement b : sdk().getAsJsonArray("banners")) {
        JsonObject banner = b.getAsJsonObject();
        if (!banner.get("reseller_id").getAsString().equals(r.query("reseller_id"))) continue;
        if (!r.query("language").isEmpty() && !banner.get("language").getAsString().equals(r.query("language"))) continue;
        JsonObject o = new JsonObject();
        o.add("id", banner.get("id"));
        o.addProperty("image", Backend.url() + banner.get("image").getAsString());
        o.add("link", banner.get("link"));
        out.add(o);
      }
      return Backend.ok(out);
    });
    Backend.route("GET", "/api/v1/app-update", r -> {
      JsonObject builds = sdk().getAsJsonObject("app_updates");
      String app = r.query("app_id");
      if (!builds.has(app)) return failure(404, "No build for " + app);
      JsonObject build = builds.getAsJsonObject(app);
      build.addProperty("file", Backend.url() + build.get("file").getAsString());
      return Backend.ok(build);
    });
  }
}
