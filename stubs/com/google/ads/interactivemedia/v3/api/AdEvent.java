/*
 * Stand-in for the IMA SDK's AdEvent (com.google.ads.interactivemedia.v3, served only outside Maven
 * Central): the event type and its listener, as the players' ad callbacks read them.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
  AdEventType getType();

  enum AdEventType {
    LOADED,
    STARTED,
    COMPLETED,
    ALL_ADS_COMPLETED
  }

  interface AdEventListener {
    void onAdEvent(AdEvent adEvent);
  }
}
