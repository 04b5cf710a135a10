/*
 * Accumulates playback counters together with byte tallies keyed by metric name, split by device
 * type and by network type. The add methods add to a running total in one of five maps chosen by a
 * type string, and a string they do not recognise is ignored. reset zeroes the int and ratio
 * counters and seeds every map with 0 for each key in metricKeys. It leaves playbackSeconds and
 * any other keys already in the maps unchanged.
 */
package app.analytics;

import java.util.HashMap;

class PlaybackStats {
  public int startupDelay;
  public int stallCount;
  public int qualityChanges;
  public int pauseCount;
  public int seekCount;
  public int errorCount;
  public int bufferCount;
  public int bitrateSwitches;
  public int frameDrops;
  public int restartCount;
  public double bufferRatio;
  public int stallTime;
  public int peakBitrate;
  public int lastBitrate;
  public int maxStallTime;
  public int switchCount;

  /**
   * These are the keys that reset seeds. The add methods accept any key, not only these.
   */
  public String[] metricKeys = {"MB_peer", "MB_server", "sec_peer", "sec_server", "isStalled", "nbrStalls", "nbrQualityChange", "bufferFactor"};
  public double playbackSeconds;

  public HashMap<String, Long> cellularBytes = new HashMap<>();
  public HashMap<String, Long> wifiBytes = new HashMap<>();
  public HashMap<String, Long> phoneBytes = new HashMap<>();
  public HashMap<String, Long> tabletBytes = new HashMap<>();
  public HashMap<String, Long> desktopBytes = new HashMap<>();

  public PlaybackStats() {
  }

  /**
   * Adds value to the current total, treating a missing key as 0; for example, adding 5 and then 3
   * under "phone" gives 8. The match is case-sensitive, and a null deviceType or value throws
   * NullPointerException.
   */
  public void addDeviceBytes(String deviceType, String key, Long value) {
    if (deviceType.equals("phone")) {
      phoneBytes.put(key, value + phoneBytes.getOrDefault(key, 0L));
    } else if (deviceType.equals("tablet")) {
      tabletBytes.put(key, value + tabletBytes.getOrDefault(key, 0L));
    } else if (deviceType.equals("desktop")) {
      desktopBytes.put(key, value + desktopBytes.getOrDefault(key, 0L));
    }
  }

  /**
   * Only "wifi" and "cellular" are counted, matched case-sensitively.
   */
  public void addNetworkBytes(String networkType, String key, Long value) {
    if (networkType.equals("wifi")) {
      wifiBytes.put(key, value + wifiBytes.getOrDefault(key, 0L));
    } else if (networkType.equals("cellular")) {
      cellularBytes.put(key, value + cellularBytes.getOrDefault(key, 0L));
    }
  }

  public void reset() {
    this.startupDelay = 0;
    this.stallCount = 0;
    this.qualityChanges = 0;
    this.pauseCount = 0;
    this.seekCount = 0;
    this.errorCount = 0;
    this.bufferCount = 0;
    this.bitrateSwitches = 0;
    this.frameDrops = 0;
    this.restartCount = 0;
    this.bufferRatio = 0;
    this.stallTime = 0;
    this.peakBitrate = 0;
    this.lastBitrate = 0;
    this.maxStallTime = 0;
    this.switchCount = 0;

    for (String key : metricKeys) {
      phoneBytes.put(key, 0L);
      tabletBytes.put(key, 0L);
      desktopBytes.put(key, 0L);
      cellularBytes.put(key, 0L);
      wifiBytes.put(key, 0L);
    }
  }
}
