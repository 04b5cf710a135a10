/*
 * Each test starts a local media server and a tracker, sets the tracker URL property, and builds a
 * core for video id "hls". The core is released before the servers stop. The tests load the master
 * and media playlists first, then load a segment with an offset and a length, and compare the
 * bytes returned with the server's copy of the file.
 */
package player.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;

import java.util.Arrays;

import media.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.SettingsConfig;

import tracker.Tracker;

@RunWith(RobolectricTestRunner.class)
public class HttpSegmentLoaderTest {
  private MediaServer media;
  private Tracker tracker;
  private DraribexMedia3ExoCore core;

  @Before
  public void start() throws Exception {
    media = MediaServer.start();
    tracker = Tracker.start();
    System.setProperty("draribex.tracker.url", tracker.url());
    core = new DraribexMedia3ExoCore(ApplicationProvider.getApplicationContext(), new SettingsConfig.Builder("key").withVideoId("hls").build());
  }

  @After
  public void stop() {
    core.release();
    tracker.stop();
    media.stop();
  }

  @Test
  public void aServerThatIgnoresRangeStillGivesTheSegmentFromTheRangeStart() throws Exception {
    // With ranges ignored, the server sends the whole file even though the request asked for
    // bytes=8192- (length -1 leaves the end open). The data must still equal the file from byte
    // 8192 to its end.
    media.setIgnoreRange(true);
    core.load(Uri.parse(media.url() + "/hls/master.m3u8"));
    core.load(Uri.parse(media.url() + "/hls/video.m3u8"));

    byte[] data = core.load(Uri.parse(media.url() + "/hls/seg-1.ts"), 8192, -1).getData();

    byte[] file = media.file("/hls/seg-1.ts");
    assertTrue(media.requests().contains("/hls/seg-1.ts bytes=8192-"));
    assertArrayEquals(Arrays.copyOfRange(file, 8192, file.length), data);
  }

  @Test
  public void aBoundedRangeGivesJustItsBytesWhetherTheServerHonoursItOrNot() throws Exception {
    core.load(Uri.parse(media.url() + "/hls/master.m3u8"));
    core.load(Uri.parse(media.url() + "/hls/video.m3u8"));
    byte[] file = media.file("/hls/seg-1.ts");

    // Offset 100 and length 1000 give bytes 100 through 1099. The first load uses seg-1 with the
    // range honoured, the second uses seg-2 with it ignored, and both must hold only those bytes.
    byte[] partial = core.load(Uri.parse(media.url() + "/hls/seg-1.ts"), 100, 1000).getData();
    media.setIgnoreRange(true);
    byte[] whole = core.load(Uri.parse(media.url() + "/hls/seg-2.ts"), 100, 1000).getData();

    assertArrayEquals(Arrays.copyOfRange(file, 100, 1100), partial);
    assertArrayEquals(Arrays.copyOfRange(media.file("/hls/seg-2.ts"), 100, 1100), whole);
  }
}
