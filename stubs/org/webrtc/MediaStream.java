// Stand-in for WebRTC's native engine (org.webrtc, not served for the JVM): an in-process loopback that
// carries offers, answers, candidates and data-channel bytes between PeerConnections in one process.
package org.webrtc;

/** Media is not carried by the loopback: only passed through the observer's defaults. */
public class MediaStream {
}
