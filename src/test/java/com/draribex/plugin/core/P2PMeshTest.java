package com.draribex.plugin.core;

import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.SettingsConfig;

import tracker.Tracker;

@RunWith(RobolectricTestRunner.class)
public class P2PMeshTest {
  private Tracker tracker;
  private final List<DraribexCore> cores = new ArrayList<>();

  @Before
  public void start() throws Exception {
    tracker = Tracker.start();
    System.setProperty("draribex.tracker.url", tracker.url());
  }

  @After
  public void stop() {
    for (DraribexCore core : cores) core.release();
    tracker.stop();
  }

  private DraribexCore core(String videoId) {
    DraribexCore core = new DraribexMedia3ExoCore(ApplicationProvider.getApplicationContext(),
        new SettingsConfig.Builder("key").withVideoId(videoId).build());
    cores.add(core);
    return core;
  }

  @Test
  public void withoutAVideoIdTheTrackerIsNotContacted() throws Exception {
    DraribexCore core = core("");
    Thread.sleep(2500);
    assertTrue(core.getFactory().getP2PNode().engine.getTrackerClient().isClosed());
  }
}
