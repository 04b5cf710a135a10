/*
 * Checks how MediaStorage reports the byte ranges still missing from a segment. The segment's full
 * size is posted first, then two stored chunks, and getSegmentRanges returns the gaps between them
 * as inclusive ranges.
 */
package media.storage;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import buffer.Chunk;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;
import com.draribex.plugin.p2pcom.models.storage.MediaData;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import range.ByteRange;

import settings.SettingsConfig;

@RunWith(RobolectricTestRunner.class)
public class MediaStorageTest {
  private DraribexMedia3ExoCore core;

  @After
  public void stop() {
    // The core that the test builds is released afterwards.
    core.release();
  }

  @Test
  public void theMissingRangesOfAPartlyStoredSegmentStartAfterEachChunk() {
    // The tracker address is set to the local host before the core is created.
    System.setProperty("draribex.tracker.url", "ws://127.0.0.1:9/");
    core = new DraribexMedia3ExoCore(ApplicationProvider.getApplicationContext(), new SettingsConfig.Builder("key").withVideoId("v").build());
    MediaStorage storage = core.getFactory().getP2PNode().engine.getMediaStorage();

    // The total size of 20000 bytes bounds the last gap.
    storage.postPartialDataSize(MediaData.MediaType.VIDEO, "v", 1, 0, 20000, "seg");
    storage.postPartialData(MediaData.MediaType.VIDEO, "v", 1, 0, new Chunk(0, 5000, 5000), 20000, "seg", new byte[5000]);
    storage.postPartialData(MediaData.MediaType.VIDEO, "v", 1, 0, new Chunk(10000, 15000, 5000), 20000, "seg", new byte[5000]);
    // Stored are 0–4999 and 10000–14999, so the gaps are 5000–9999 and 15000–19999; each gap ends
    // one byte before the next stored chunk or at the segment's last byte.
    ArrayList<ByteRange> missing = storage.getSegmentRanges(MediaData.MediaType.VIDEO, "v", 1, 0);

    assertEquals(2, missing.size());
    assertEquals(5000, missing.get(0).getStart());
    assertEquals(9999L, (long) missing.get(0).getEnd());
    assertEquals(15000, missing.get(1).getStart());
    assertEquals(19999L, (long) missing.get(1).getEnd());
  }
}
