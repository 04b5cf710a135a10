/*
 * Mutable per-request record that pairs a URL with byte counts and timing fields, all starting at
 * zero.
 */
package app.analytics;

class RequestTrace {
  long totalBytes = 0;
  long firstByteTime = 0;
  long lastByteTime = 0;
  long lagTime = 0;
  long loadedBytes = 0;
  long elapsed = 0;
  String url;

  public RequestTrace(String url) {
    this.url = url;
  }
}
