package com.draribex.media3exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.test.core.app.ApplicationProvider;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;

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
    if (player != null) player.release();
    if (core != null) core.release();
    tracker.stop();
    media.stop();
  }

  @Test
  public void anHlsStreamPlaysToItsEndThroughTheCoreWithItsBytesCountedAsCdn() throws Exception {
    Context context = ApplicationProvider.getApplicationContext();
    core = new DraribexMedia3ExoCore(context, new SettingsConfig.Builder("key").withVideoId("hls").build());
    player = MediaPlayers.player(context, core);

    player.setMediaItem(MediaItem.fromUri(media.url() + "/hls/master.m3u8"));
    player.prepare();
    player.play();
    MediaPlayers.idleUntil(player, Player.STATE_ENDED, 30_000);

    assertEquals(null, player.getPlayerError());
    assertEquals(Player.STATE_ENDED, player.getPlaybackState());
    long bytes = media.file("/hls/master.m3u8").length + media.file("/hls/video.m3u8").length;
    for (int i = 0; i < MediaServer.SEGMENTS; i++) {
      String path = "/hls/seg-" + i + ".ts";
      assertTrue(path, media.requests().contains(path + " -"));
      bytes += media.file(path).length;
    }
    assertEquals(bytes, core.getDataCDN(), 0.0);
    assertEquals(0.0, core.getDataPeer(), 0.0);
  }
}
