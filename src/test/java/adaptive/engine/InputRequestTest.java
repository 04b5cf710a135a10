/*
 * Builds a one-segment DASH manifest and checks how InputRequest sorts URIs into manifest, segment
 * and other data requests. The manifest is created from a context that already holds a
 * StreamSelector, and each request is given both the manifest and that context. A URI equal to the
 * segment's URL yields its media type and quality, while an .mpd URI counts as a manifest even
 * with a query string.
 */
package adaptive.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import core.PluginContext;
import dash.DashManifest;
import dash.DashRepresentation;
import dash.MediaSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputRequestTest {
  @Test
  public void classifiesManifestsSegmentsOfTheManifestAndOtherData() {
    PluginContext context = new PluginContext();
    context.setStreamSelector(new StreamSelector());
    DashManifest manifest = new DashManifest(context);
    DashRepresentation representation =
        manifest.addPeriod(0, 0).addTrackSet(0, 2).addRepresentation(1, "v1", "http://cdn.example/v/", 800000, 640, 360);
    representation.addSegment(new MediaSegment(0, 0, 1, 8.0, 4.0, "http://cdn.example/v/seg-3.m4s", "video", 3));

    InputRequest mpd = new InputRequest(Uri.parse("http://cdn.example/live.mpd?t=1"), manifest, -1, -1, false, context);
    assertTrue(mpd.isManifest());
    assertEquals("manifest", mpd.getMediaType());

    // Offset 100 and length 50 give an inclusive range end of 100 + 50 - 1 = 149, as asserted
    // below.
    InputRequest segment = new InputRequest(Uri.parse("http://cdn.example/v/seg-3.m4s"), manifest, 100, 50, false, context);
    assertTrue(segment.isSegment());
    assertEquals("video", segment.getMediaType());
    assertEquals(1, segment.getQuality());
    assertEquals(100.0, segment.getIndex(), 0.0);
    assertEquals(149L, (long) segment.getByteRange().getEnd());
    assertTrue(manifest.isVideoSelected());

    InputRequest other = new InputRequest(Uri.parse("http://cdn.example/key.bin"), manifest, -1, -1, false, context);
    assertTrue(other.isData());
  }
}
