/*
 * Gathers per-session playback and peer statistics into one SessionStats instance and sends it as
 * a "session" analytics object through the tracker client. Most mutators return at once unless the
 * plugin context has general settings with stats enabled, and most methods catch and drop their
 * own exceptions. The session's links, available-segment and failed-link lists are locked while
 * they are searched or changed. finishSession fills in timestamps, elapsed durations and buffer
 * state, sends the JSON, and then clears the help request and current byte counters.
 */
package app.analytics;

import adaptive.engine.AvailableSegment;
import adaptive.engine.LinkFailure;
import adaptive.engine.LinkStats;
import adaptive.engine.RequestedSegment;
import adaptive.engine.SegmentStats;
import adaptive.engine.SessionStats;

import com.draribex.plugin.adapters.base.BufferServiceBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import core.PluginContext;

public class MetricsCollector {
  /**
   * Supplies settings, the buffer service, the P2P node and the metrics reporter. When it is null,
   * isActive is false and every gated method does nothing.
   */
  private PluginContext pluginContext;
  /**
   * The single stats object that every method writes to. It is final, so clearing is done in place
   * by reset rather than by replacing it.
   */
  private final SessionStats session;

  public MetricsCollector(PluginContext pluginContext) {
    this.pluginContext = pluginContext;
    session = new SessionStats();
    resetSession();
  }

  /**
   * Copies buffer and latency only when a buffer service exists, then the current video segment
   * from the peer-info storage. If that last lookup throws, the buffer values already written stay
   * set.
   */
  private void updateBufferMetrics() {
    if (!isActive()) return;
    try {
      BufferServiceBase bufferService = pluginContext.getBufferService();
      if (bufferService != null) {
        session.setBuffer(bufferService.getCurrentBuffer());
        session.setLatency(bufferService.getCurrentLatency());
      }
      session.setSegmentNumber(pluginContext.getP2PNode().engine.getPeerInfosStorage().getCurrentVideoSegment());
    } catch (Exception e) {

    }
  }

  /**
   * Acts as the gate for most recording methods. It is false when the context or its settings are
   * missing or when stats are disabled.
   */
  private boolean isActive() {
    return pluginContext != null && pluginContext.getGeneralSettings() != null && pluginContext.getGeneralSettings().getStatsEnabled();
  }

  /**
   * Converts elapsed milliseconds to whole seconds, truncating the remainder; for example, a join
   * date 10,999 ms before now gives 10. The group duration is computed only once a positive group
   * join date has been set. Each link's duration is measured from its own connection date.
   */
  private void updateSessionTimes() {
    if (!isActive()) return;
    try {
      long now = System.currentTimeMillis();
      long joinDate = session.getJoinDate();
      session.setJoinDuration((now - joinDate) / 1000L);
      long groupJoinDate = session.getGroupJoinDate();
      if (groupJoinDate > 0L) {
        session.setGroupJoinDuration((now - groupJoinDate) / 1000L);
      }

      List<LinkStats> links = session.getLinks();
      synchronized (links) {
        for (LinkStats link : links) {
          link.getConnectionDate();
          link.setConnectionDuration((now - link.getConnectionDate()) / 1000L);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Keeps a window of at most 20 available segments, matched on segment start, media type and
   * bitrate. A match has its complete flag overwritten by reused, which can turn it false.
   * Otherwise a new entry is appended.
   */
  public void recordEvent(String mediaType, double segmentStart, int bitrate, boolean reused) {
    if (!isActive()) return;
    try {
      List<AvailableSegment> list = session.getAvailableSegments();
      synchronized (list) {
        int indexFound = -1;

        for (int i = 0; i < list.size(); i++) {
          AvailableSegment seg = list.get(i);
          if (seg.getSegmentNumber() == segmentStart
              && seg.getMediaType().equals(mediaType)
              && seg.getQuality() == bitrate) {
            indexFound = i;
            break;
          }
        }

        if (indexFound > -1) {
          AvailableSegment existingSeg = list.get(indexFound);
          existingSeg.setComplete(reused);
        } else {
          list.add(new AvailableSegment(segmentStart, bitrate, mediaType, reused));
        }

        // Removing a single oldest entry is enough, because each call adds at most one entry.
        if (list.size() > 20) {
          list.remove(0);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Appends a SegmentStats to the broadcast answers of the first link whose id equals link. That
   * list is capped at 30 by dropping its oldest entry. An unknown link id changes nothing, and a
   * null link throws inside the try and is dropped.
   */
  public void recordRequestDetail(
      String link,
      double segmentId,
      int bitrate,
      String mediaType,
      double bufferSeconds,
      int latencyMs,
      int stallCount,
      double bufferLevel,
      int bitrateChanges,
      int pauseCount,
      int stallDurationMs) {
    if (!isActive()) return;
    List<LinkStats> links = session.getLinks();

    try {
      synchronized (links) {
        for (LinkStats l : links) {
          if (!link.equals(l.getIdLink())) continue;
          List<SegmentStats> segments = l.getBroadcastAnswers();
          segments.add(
              new SegmentStats(
                  segmentId,
                  bitrate,
                  mediaType,
                  bufferSeconds,
                  latencyMs,
                  stallCount,
                  bufferLevel,
                  bitrateChanges,
                  pauseCount,
                  stallDurationMs));
          if (segments.size() > 30) segments.remove(0);
          break;
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Adds durationMs unchanged to the first matching link's data-received counter. Repeated calls
   * accumulate, and an unknown link id is ignored.
   */
  public void addDuration(String link, long durationMs) {
    if (!isActive()) return;
    List<LinkStats> links = session.getLinks();
    try {
      synchronized (links) {
        for (LinkStats l : links) {
          if (link.equals(l.getIdLink())) {
            l.setDataReceivedKb(l.getDataReceivedKb() + durationMs);
            break;
          }
        }
      }
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Adds totalSegments unchanged to the first matching link's data-sent counter, accumulating
   * across calls.
   */
  public void addCount(String link, int totalSegments) {
    if (!isActive()) return;
    List<LinkStats> links = session.getLinks();
    try {
      synchronized (links) {
        for (LinkStats l : links) {
          if (link.equals(l.getIdLink())) {
            l.setDataSentKb(l.getDataSentKb() + totalSegments);
            break;
          }
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Records a failure for link. An existing entry gets its last-fail time set to now and its count
   * incremented. A new entry starts at count 1 and keeps the given ip.
   */
  public void recordVisit(String link, String ip) {
    if (!isActive()) return;
    List<LinkFailure> logs = session.getFailedLinks();

    try {
      synchronized (logs) {
        int idx = -1;
        for (int i = 0; i < logs.size(); i++) {
          if (link.equals(logs.get(i).getIdLink())) {
            idx = i;
            break;
          }
        }

        if (idx > -1) {
          LinkFailure existing = logs.get(idx);
          existing.setDateLastFail(System.currentTimeMillis());
          existing.setFailCount(existing.getFailCount() + 1);
        } else {
          logs.add(new LinkFailure(link, System.currentTimeMillis(), 1, ip));
        }

        // Above 30 entries, the whole log is sorted by last-fail time in ascending order, so index
        // 0 is the entry whose last failure is oldest, and that entry is removed. This permanently
        // reorders the list.
        if (logs.size() > 30) {
          Collections.sort(
              logs,
              new Comparator<LinkFailure>() {
                @Override
                public int compare(LinkFailure l1, LinkFailure l2) {
                  return Long.compare(l1.getDateLastFail(), l2.getDateLastFail());
                }
              });
          logs.remove(0);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Not gated by isActive. The reason stays in the session until finishSession clears it after a
   * report.
   */
  public void endSession(String reason) {
    try {
      session.setHelpRequest(reason);
    } catch (Exception e) {

    }
  }

  /**
   * Appends a new LinkStats with zeroed counters and a connection date of now. There is no
   * duplicate check, so a repeated id adds a second entry, and the lookups by id stop at the first
   * one.
   */
  public void startSegment(
      String idLink,
      boolean hasIp,
      boolean hasCountry,
      boolean hasRegion,
      boolean hasCity,
      boolean hasIsp) {
    if (!isActive()) return;
    try {
      List<LinkStats> links = session.getLinks();
      LinkStats newLink = new LinkStats();
      newLink.setIdLink(idLink);
      newLink.setPingMs(0L);
      newLink.setDataSentKb(0L);
      newLink.setDataReceivedKb(0L);
      newLink.setIsIp(hasIp);
      newLink.setIsIsp(hasIsp);
      newLink.setIsCity(hasCity);
      newLink.setIsRegion(hasRegion);
      newLink.setIsCountry(hasCountry);
      newLink.setSegmentCount(0L);
      newLink.setConnectionDuration(0L);
      newLink.setConnectionDate(System.currentTimeMillis());
      newLink.setScoreLast(0L);

      links.add(newLink);
    } catch (Exception e) {

    }
  }

  /**
   * Forwards the four memory figures to the session without checking isActive.
   */
  public void setTimings(long usedMemory, long freeMemory, long totalMemory, long maxMemory) {
    try {
      session.setMemory(usedMemory, freeMemory, totalMemory, maxMemory);
    } catch (Exception e) {

    }
  }

  /**
   * Stores offset in the first matching link's ping field.
   */
  public void setSegmentOffset(String link, long offset) {
    if (!isActive()) return;
    List<LinkStats> links = session.getLinks();

    try {
      synchronized (links) {
        for (LinkStats l : links) {
          if (link.equals(l.getIdLink())) {
            l.setPingMs(offset);
            break;
          }
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Stores index in the first matching link's last-score field.
   */
  public void setSegmentIndex(String link, int index) {
    if (!isActive()) return;
    List<LinkStats> links = session.getLinks();

    try {
      synchronized (links) {
        for (LinkStats l : links) {
          if (link.equals(l.getIdLink())) {
            l.setScoreLast(index);
            break;
          }
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Within the first matching link, sets the status of the requested segment with the same start,
   * media type and bitrate, or appends a new one and increments the link's segment count. The list
   * is capped at 20 by dropping its oldest entry, while the segment count keeps growing.
   */
  public void recordSegmentError(
      String link,
      String mediaType,
      double segmentStart,
      int bitrate,
      String errorMessage) {
    if (!isActive()) return;
    List<LinkStats> links = session.getLinks();

    try {
      synchronized (links) {
        for (LinkStats l : links) {
          if (link.equals(l.getIdLink())) {
            List<RequestedSegment> details = l.getRequestedSegments();
            int idx = -1;
            for (int i = 0; i < details.size(); i++) {
              RequestedSegment rs = details.get(i);
              if (rs.getSegmentNumber() == segmentStart
                  && rs.getMediaType().equals(mediaType)
                  && rs.getQuality() == bitrate) {
                idx = i;
                break;
              }
            }

            if (idx > -1) {
              details.get(idx).setStatus(errorMessage);
            } else {
              details.add(new RequestedSegment(segmentStart, bitrate, mediaType, errorMessage));
              l.setSegmentCount(l.getSegmentCount() + 1L);
            }
            if (details.size() > 20) details.remove(0);
            break;
          }
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Matches on start and media type only, so it removes the first entry at that position whatever
   * its bitrate.
   */
  public void removeTrack(String mediaType, double segmentStart) {
    if (!isActive()) return;
    try {
      List<AvailableSegment> list = session.getAvailableSegments();
      synchronized (list) {
        int idx = -1;
        for (int i = 0; i < list.size(); i++) {
          AvailableSegment s = list.get(i);
          if (s.getSegmentNumber() == segmentStart && s.getMediaType().equals(mediaType)) {
            idx = i;
            break;
          }
        }

        if (idx > -1) {
          list.remove(idx);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Removes only the first link entry with this id.
   */
  public void removeSegment(String link) {
    if (!isActive()) return;
    List<LinkStats> links = session.getLinks();

    try {
      synchronized (links) {
        int index = -1;
        for (int i = 0; i < links.size(); i++) {
          if (link.equals(links.get(i).getIdLink())) {
            index = i;
            break;
          }
        }

        if (index > -1) {
          links.remove(index);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Not gated, so it clears the session even while stats are disabled.
   */
  public void resetSession() {
    session.reset();
  }

  public void finishSession() {
    if (!isActive()) return;

    try {
      // The join date is set first, so the join duration is measured from the date that is sent.
      MetricsReporter info = pluginContext.getMetricsReporter();
      // Join date, HTTP byte total and last-seen time come from the metrics reporter before the
      // durations and buffer values are computed.
      setTimestamps(info.getJoinDate(), info.getTotalHttpBytes(), info.getLastSeen());
      updateSessionTimes();
      updateBufferMetrics();
      pluginContext.getP2PNode().engine.getTrackerClient().sendAnalyticsObject("session", session.toJson());
    } catch (Exception e) {

    } finally {
      // Runs whether or not the send succeeded, so each report starts the next interval with the
      // help request and current bytes cleared. The inactive early return happens before the try,
      // so it skips this reset as well.
      try {
        session.resetHelp();
        session.resetCurrentBytes();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Adds the given value to the session's HTTP byte counter. It is not gated by isActive.
   */
  public void setSessionStart(long date) {
    try {
      session.addHttpBytes(date);
    } catch (Exception e) {

    }
  }

  /**
   * Adds the given value to the session's P2P byte counter. It is not gated by isActive.
   */
  public void setSessionDuration(long duration) {
    try {
      session.addP2pBytes(duration);
    } catch (Exception e) {

    }
  }

  /**
   * Adds the given value to the session's sent-byte counter. It is not gated by isActive.
   */
  public void setBufferTime(long bufferTime) {
    try {
      session.addSentBytes(bufferTime);
    } catch (Exception e) {

    }
  }

  public void setSessionId(String sessionId) {
    if (!isActive()) return;
    session.setId(sessionId);
  }

  /**
   * A positive second argument becomes the group join date, which makes updateSessionTimes report
   * a group join duration.
   */
  public void setSourceInfo(String sourceDevice, long activeSegments) {
    if (!isActive()) return;
    session.setGroup(sourceDevice);
    session.setGroupJoinDate(activeSegments);
  }

  public void setDeviceInfo(String deviceType, String osType, String networkType, String nav) {
    if (!isActive()) return;
    session.setSdk(deviceType);
    session.setNetworkType(osType);
    session.setDeviceType(networkType);
    session.setNav(nav);
  }

  public void setBufferLevel(double clientType) {
    if (!isActive()) return;
    session.setRate(clientType);
  }

  /**
   * The join date stored here is the base from which updateSessionTimes measures the join
   * duration.
   */
  public void setTimestamps(long joinDate, long totalHttpBytes, long lastSeen) {
    try {
      session.setJoinDate(joinDate);
      session.setTotalHttpBytes(totalHttpBytes);
      session.setLastSeen(lastSeen);
    } catch (Exception e) {

    }
  }
}
