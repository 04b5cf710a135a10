/*
 * Holds counters for HTTP error categories and timeouts. The counters start at zero and are
 * serialised to a JSON object that contains only the categories seen so far.
 */
package app.analytics;

import org.json.JSONObject;

public class HttpErrorCounts {
  public int count401;
  public int count403;
  public int count404;
  public int clientErrorCount;
  public int internalErrorCount;
  public int serverErrorCount;
  public int timeoutCount;

  public HttpErrorCounts() {
    reset();
  }

  public void reset() {
    count401 = 0;
    count403 = 0;
    count404 = 0;
    clientErrorCount = 0;
    internalErrorCount = 0;
    serverErrorCount = 0;
    timeoutCount = 0;
  }

  /**
   * Only counters above zero become keys, so a fresh or reset instance yields an empty object. For
   * example, count404 = 2 with every other counter zero gives {"404":2}. If a put throws, the
   * object keeps whatever keys were added before the failure.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      if (count401 > 0) json.put("401", count401);
      if (count403 > 0) json.put("403", count403);
      if (count404 > 0) json.put("404", count404);
      if (clientErrorCount > 0) json.put("4xx", clientErrorCount);
      if (internalErrorCount > 0) json.put("500", internalErrorCount);
      if (serverErrorCount > 0) json.put("5xx", serverErrorCount);
      if (timeoutCount > 0) json.put("timeout", timeoutCount);
    } catch (Exception e) {
    }
    return json;
  }
}
