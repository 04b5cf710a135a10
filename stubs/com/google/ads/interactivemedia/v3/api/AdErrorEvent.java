/*
 * Stand-in for the IMA SDK's AdErrorEvent (com.google.ads.interactivemedia.v3, served only outside
 * Maven Central): the error event and its listener.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
  interface AdErrorListener {
    void onAdError(AdErrorEvent adErrorEvent);
  }
}
