/*
 * Tests peer-to-peer sharing between two cores on one local Tracker and MediaServer. seederAndPeer
 * plays the whole HLS stream on a first core, then starts a second core on the same video id. It
 * waits until that core sees exactly one connected peer, then adds 300 ms latency to the server.
 * Each test then plays the stream on the second core and splits its bytes between the peer and CDN
 * counters, whose sum must equal streamBytes. Cores and players are kept in lists so stop can
 * release all of them.
 */
package com.draribex.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.test.core.app.ApplicationProvider;

import buffer.StreamBuffer;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;
import com.draribex.plugin.p2pcom.models.storage.MediaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import media.MediaServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import settings.SettingsConfig;

import testing.MediaPlayers;

import tracker.Tracker;

@RunWith(RobolectricTestRunner.class)
public class P2PMeshTest {
  private Tracker tracker;
  private MediaServer media;
  private final List<DraribexMedia3ExoCore> cores = new ArrayList<>();
  private final List<ExoPlayer> players = new ArrayList<>();

  @Before
  public void start() throws Exception {
    tracker = Tracker.start();
    media = MediaServer.start();
    System.setProperty("draribex.tracker.url", tracker.url());
  }

  @After
  public void stop() {
    for (ExoPlayer player : players) player.release();
    for (DraribexCore core : cores) core.release();
    tracker.stop();
    media.stop();
  }

  private DraribexMedia3ExoCore core(String videoId) {
    DraribexMedia3ExoCore core = new DraribexMedia3ExoCore(ApplicationProvider.getApplicationContext(),
        new SettingsConfig.Builder("key").withVideoId(videoId).build());
    cores.add(core);
    return core;
  }

  /** Loads the whole HLS stand-in stream through the core before playing it to its end. */
  private void play(DraribexMedia3ExoCore core) throws InterruptedException {
    ExoPlayer player = MediaPlayers.player(ApplicationProvider.getApplicationContext(), core);
    players.add(player);
    player.setMediaItem(MediaItem.fromUri(media.url() + "/hls/master.m3u8"));
    player.prepare();
    // The whole duration is buffered before play, polling up to 1000 times at about 40 ms each.
    // The duration is not positive until it is known, so the loop waits for the manifest and then
    // for the buffer to reach the end.
    for (int i = 0; i < 1000 && (player.getDuration() <= 0 || player.getBufferedPosition() < player.getDuration()); i++) {
      // Idling the main looper runs the player's queued main-thread work under Robolectric, while
      // the real sleep gives background loading time to progress.
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
      Thread.sleep(20);
    }
    player.play();
    MediaPlayers.idleUntil(player, Player.STATE_ENDED, 30_000);
    assertEquals(Player.STATE_ENDED, player.getPlaybackState());
  }

  /** A core that has played the stream, then a second core on the same stream connected to it. */
  private DraribexMedia3ExoCore[] seederAndPeer() throws InterruptedException {
    DraribexMedia3ExoCore seeder = core("hls");
    play(seeder);
    DraribexMedia3ExoCore peer = core("hls");
    // Waits up to 200 rounds for the peer to report a connection, and the assertion then requires
    // exactly one.
    for (int i = 0; i < 200 && peer.getPeerConnected() == 0; i++) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
    assertEquals(1, peer.getPeerConnected());
    // The latency is set after the seeder has played, so only the loads that follow meet the added
    // 300 ms.
    media.setLatency(300);
    return new DraribexMedia3ExoCore[] {seeder, peer};
  }

  private long streamBytes() {
    // Expected total for one full play: both playlists plus segments 0 to SEGMENTS - 1.
    long bytes = media.file("/hls/master.m3u8").length + media.file("/hls/video.m3u8").length;
    for (int i = 0; i < MediaServer.SEGMENTS; i++) bytes += media.file("/hls/seg-" + i + ".ts").length;
    return bytes;
  }

  @Test
  public void withoutAVideoIdTheTrackerIsNotContacted() throws Exception {
    DraribexCore core = core("");
    // Waits 2.5 seconds of real time before checking that the tracker client is closed.
    Thread.sleep(2500);
    assertTrue(core.getFactory().getP2PNode().engine.getTrackerClient().isClosed());
  }

  @Test
  public void theSecondCoreGetsSegmentsFromTheFirstOverTheDataChannel() throws Exception {
    DraribexMedia3ExoCore[] pair = seederAndPeer();

    play(pair[1]);

    assertTrue(pair[1].getDataPeer() > 0);
    // Peer and CDN counts must add up to the stream size exactly, so no byte may be fetched both
    // ways or twice.
    assertEquals(streamBytes(), pair[1].getDataPeer() + pair[1].getDataCDN(), 0.0);
    // The seeder's sent count must be at least what the peer counted as received from peers.
    assertTrue(pair[0].getDataSent() >= pair[1].getDataPeer());
  }

  @Test
  public void aCoreWithNoUploadShareRefusesItsSubscribedPeer() throws Exception {
    DraribexMedia3ExoCore[] pair = seederAndPeer();
    // The seeder's upload share is set to 0, and the peer then subscribes to it anyway with the
    // value 1.0, so every byte must still come from the CDN.
    pair[0].setMaxUploadPercent(0);
    pair[1].getFactory().getP2PNode().engine.getPeerRegistry().subscribe(pair[1].getListPeerConnected().get(0), 1.0);

    play(pair[1]);

    assertEquals(0.0, pair[1].getDataPeer(), 0.0);
    assertEquals(streamBytes(), pair[1].getDataCDN(), 0.0);
  }

  @Test
  public void aPeerThatSendsMalformedSegmentsIsBlockedAndTheSegmentsComeOverHttp() throws Exception {
    DraribexMedia3ExoCore[] pair = seederAndPeer();
    String seederId = pair[1].getListPeerConnected().get(0);
    for (int i = 0; i < MediaServer.SEGMENTS; i++) {
      // Each stored segment is looked up by type, video id hls, index i and 0. It is then
      // overwritten in place with 1s of the same length, so sizes still match but the content does
      // not.
      StreamBuffer stored = pair[0].getFactory().getP2PNode().engine.getMediaStorage().findSegment(MediaData.MediaType.VIDEO, "hls", i, 0);
      byte[] garbage = new byte[stored.getData().length];
      Arrays.fill(garbage, (byte) 1);
      stored.setData(garbage);
    }

    play(pair[1]);

    assertEquals(0.0, pair[1].getDataPeer(), 0.0);
    assertEquals(streamBytes(), pair[1].getDataCDN(), 0.0);
    // The seeder is checked under the id taken before its segments were overwritten.
    assertTrue(pair[1].getFactory().getP2PNode().engine.getBlackListStorage().isBlocked(seederId));
  }

  @Test
  public void segmentsThatTheExclusionRulesNameGoToTheServerEvenWhenAPeerHasThem() throws Exception {
    DraribexMedia3ExoCore peer = seederAndPeer()[1];
    // A single exclude rule of type urlTemplate with empty start and end. Its template, ending in
    // /hls/seg-*, matches every segment URL but not the playlists.
    peer.getFactory().getGeneralSettings().loadExclusionRules(new JSONArray().put(new JSONObject()
        .put("start", "").put("end", "").put("type", "urlTemplate").put("isExclude", true).put("urlTemplate", "*/hls/seg-*")));

    play(peer);

    assertEquals(0.0, peer.getDataPeer(), 0.0);
    assertEquals(streamBytes(), peer.getDataCDN(), 0.0);
  }
}
