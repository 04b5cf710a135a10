/*
 * Plays HLS and DASH streams from a local MediaServer through DraribexMedia3ExoCore and an
 * ExoPlayer built around it. A Tracker is started and its URL set as a system property before any
 * core exists. The shared helper checks that each expected file was requested, and that the core
 * counted exactly their summed sizes as CDN bytes and nothing as peer bytes. Two further tests
 * cover a manifest answered with 404, which must surface as the player's error, and
 * HttpSimpleDataSourceFactory's source, which must follow a redirect and report every byte to its
 * listeners.
 */
package com.draribex.media3exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.test.core.app.ApplicationProvider;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.SettingsConfig;

import testing.MediaPlayers;

import tracker.Tracker;

@RunWith(RobolectricTestRunner.class)
public class DraribexBaseDataSourceTest {
  private MediaServer media;
  private Tracker tracker;
  private DraribexMedia3ExoCore core;
  private ExoPlayer player;

  @Before
  public void start() throws Exception {
    media = MediaServer.start();
    tracker = Tracker.start();
    System.setProperty("draribex.tracker.url", tracker.url());
  }

  @After
  public void stop() {
    // The player is released before the core it reads through. Either may be null if a test failed
    // before creating it.
    if (player != null) player.release();
    if (core != null) core.release();
    tracker.stop();
    media.stop();
  }

  /** Plays the stream to its end through the core; asserts each file was fetched and counted as CDN. */
  private void playsThroughTheCore(String manifest, String... files) throws Exception {
    Context context = ApplicationProvider.getApplicationContext();
    core = new DraribexMedia3ExoCore(context, new SettingsConfig.Builder("key").withVideoId("stream").build());
    player = MediaPlayers.player(context, core);

    player.setMediaItem(MediaItem.fromUri(media.url() + manifest));
    player.prepare();
    player.play();
    // Polls for up to 30 seconds until playback ends. The assertions below then tell a timeout
    // apart from a player error.
    MediaPlayers.idleUntil(player, Player.STATE_ENDED, 30_000);

    assertEquals(null, player.getPlayerError());
    assertEquals(Player.STATE_ENDED, player.getPlaybackState());
    long bytes = 0;
    for (String path : files) {
      // Each path must appear in the server's request log as the path followed by " -".
      assertTrue(path, media.requests().contains(path + " -"));
      // The expected CDN count is the summed sizes of the files on the server, so a byte fetched
      // twice or skipped breaks the equality below.
      bytes += media.file(path).length;
    }
    // The CDN count must match exactly, and peer bytes must be zero because only one core is
    // running.
    assertEquals(bytes, core.getDataCDN(), 0.0);
    assertEquals(0.0, core.getDataPeer(), 0.0);
  }

  @Test
  public void anHlsStreamPlaysToItsEndThroughTheCoreWithItsBytesCountedAsCdn() throws Exception {
    List<String> files = new ArrayList<>(Arrays.asList("/hls/master.m3u8", "/hls/video.m3u8"));
    // HLS segments are numbered from 0 to SEGMENTS - 1, after the two playlists.
    for (int i = 0; i < MediaServer.SEGMENTS; i++) files.add("/hls/seg-" + i + ".ts");
    playsThroughTheCore("/hls/master.m3u8", files.toArray(new String[0]));
  }

  @Test
  public void aDashStreamPlaysToItsEndThroughTheCoreWithItsBytesCountedAsCdn() throws Exception {
    List<String> files = new ArrayList<>(Arrays.asList("/dash/manifest.mpd", "/dash/init-v1.mp4"));
    // DASH segments are numbered from 1 to SEGMENTS and follow the init segment.
    for (int i = 1; i <= MediaServer.SEGMENTS; i++) files.add("/dash/seg-v1-" + i + ".m4s");
    playsThroughTheCore("/dash/manifest.mpd", files.toArray(new String[0]));
  }

  /** A manifest the CDN answers 404 for: the player fails with the HTTP error, the core's load ends. */
  @Test
  public void aMissingManifestReachesThePlayerAsItsHttpError() throws Exception {
    Context context = ApplicationProvider.getApplicationContext();
    core = new DraribexMedia3ExoCore(context, new SettingsConfig.Builder("key").withVideoId("stream").build());
    player = MediaPlayers.player(context, core);

    player.setMediaItem(MediaItem.fromUri(media.url() + "/hls/nothere.m3u8"));
    player.prepare();
    MediaPlayers.idleUntil(player, Player.STATE_ENDED, 30_000);

    PlaybackException error = player.getPlayerError();
    assertNotNull(error);
    Throwable cause = error.getCause();
    while (cause != null && !(cause instanceof HttpDataSource.InvalidResponseCodeException)) cause = cause.getCause();
    assertTrue(String.valueOf(error.getCause()), cause instanceof HttpDataSource.InvalidResponseCodeException);
    assertEquals(404, ((HttpDataSource.InvalidResponseCodeException) cause).responseCode);
    // An ExoPlayer that hits a fatal error goes back to STATE_IDLE.
    assertEquals(Player.STATE_IDLE, player.getPlaybackState());
  }

  /** The plain HTTP source follows a redirect: it reports the address it was sent to, and its listeners hear each byte. */
  @Test
  public void theSimpleHttpSourceReportsTheRedirectedAddressAndItsTransfers() throws Exception {
    // Port 0 lets the system choose a free loopback port, which is read back later through
    // getAddress.
    HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    moved.createContext("/", exchange -> {
      exchange.getResponseHeaders().add("Location", media.url() + "/hls/seg-0.ts");
      // A 302 with response length -1 sends no body, only the Location header pointing at a real
      // segment.
      exchange.sendResponseHeaders(302, -1);
      exchange.close();
    });
    moved.start();
    // A one-element array lets the anonymous listener add to a count that the test reads
    // afterwards.
    long[] heard = {0};
    DataSource source = new HttpSimpleDataSourceFactory(null).createDataSource();
    source.addTransferListener(new TransferListener() {
      @Override public void onTransferInitializing(DataSource s, DataSpec d, boolean network) {}
      @Override public void onTransferStart(DataSource s, DataSpec d, boolean network) {}
      @Override public void onBytesTransferred(DataSource s, DataSpec d, boolean network, int bytes) { heard[0] += bytes; }
      @Override public void onTransferEnd(DataSource s, DataSpec d, boolean network) {}
    });
    try {
      source.open(new DataSpec(Uri.parse("http://127.0.0.1:" + moved.getAddress().getPort() + "/seg")));
      assertEquals(media.url() + "/hls/seg-0.ts", source.getUri().toString());
      byte[] buffer = new byte[4096];
      // The loop reads until RESULT_END_OF_INPUT so the whole body passes through the listener.
      while (source.read(buffer, 0, buffer.length) != C.RESULT_END_OF_INPUT) {}
      source.close();
    } finally {
      moved.stop(0);
    }
    // The listener's total must equal the segment file's size, so each byte of the redirected body
    // must be reported exactly once.
    assertEquals(media.file("/hls/seg-0.ts").length, heard[0]);
  }
}
