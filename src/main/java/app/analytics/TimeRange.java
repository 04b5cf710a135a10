/*
 * Package-private holder for a start and end pair, set by the constructor but not final.
 */
package app.analytics;

class TimeRange {
  public TimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }

  long start;
  long end;
}
