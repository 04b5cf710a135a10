/*
 * Tests turn manifests read from a local media server into the plugin's manifest model, then check
 * where later segment requests land in it. Each test gets a fresh server and a PluginContext that
 * holds variable settings and a stream selector. The raw file goes through the media3 DASH or HLS
 * parser, and that result is handed to ManifestParser. HLS takes two passes that share a
 * ManifestHolder: the multivariant playlist builds the manifest, which is put in the holder before
 * the media playlist is parsed, so the media playlist's segments fill a variant of that same
 * manifest.
 */
package app.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import adaptive.engine.InputRequest;
import adaptive.engine.StreamSelector;

import android.net.Uri;

import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser;

import core.PluginContext;
import dash.DashManifest;
import hls.HlsManifest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import media.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.VariableSettings;

@RunWith(RobolectricTestRunner.class)
public class ManifestParserTest {
  private MediaServer server;
  private PluginContext context;

  @Before
  public void start() throws Exception {
    // The server is started here and stopped in stop, so each test reads files and URLs from its
    // own server instance.
    server = MediaServer.start();
    context = new PluginContext();
    // The VariableSettings are built from the same context they are set on.
    context.setVariableSettings(new VariableSettings(context));
    context.setStreamSelector(new StreamSelector());
  }

  @After
  public void stop() {
    server.stop();
  }

  @Test
  public void aDashManifestPlacesItsSegmentsForTheRequestsThatFollow() throws Exception {
    Uri uri = Uri.parse(server.url() + "/dash/manifest.mpd");
    DashManifest manifest = new ManifestParser().buildManifest(
        new DashManifestParser().parse(uri, new ByteArrayInputStream(server.file("/dash/manifest.mpd"))), context);

    // Only the URL ties this request to a segment. The expected type, index and duration come from
    // where the parser placed that URL in the manifest, not from the file name.
    InputRequest segment = new InputRequest(Uri.parse(server.url() + "/dash/seg-v1-2.m4s"), manifest, -1, -1, false, context);
    assertTrue(segment.isSegment());
    assertEquals("audio", segment.getMediaType());
    assertEquals(4.0, segment.getIndex(), 0.0);
    assertEquals(4.0, segment.getDuration(), 0.0);
    assertFalse(manifest.isLive());
  }

  @Test
  public void anHlsMediaPlaylistFillsTheVariantOfItsMultivariantPlaylist() throws Exception {
    ManifestParser parser = new ManifestParser();
    ManifestHolder holder = new ManifestHolder();
    HlsPlaylistParser playlists = new HlsPlaylistParser();
    Uri master = Uri.parse(server.url() + "/hls/master.m3u8");
    Uri media = Uri.parse(server.url() + "/hls/video.m3u8");

    HlsManifest manifest = parser.buildHlsManifest(
        playlists.parse(master, new ByteArrayInputStream(server.file("/hls/master.m3u8"))), holder, context);
    // The holder must hold the multivariant manifest before the media playlist is parsed. The
    // segment request below is checked against this same object, so the second call's work shows
    // only through it.
    holder.setManifest(manifest);
    parser.buildHlsManifest(playlists.parse(media, new ByteArrayInputStream(server.file("/hls/video.m3u8"))), holder, context);

    InputRequest segment = new InputRequest(Uri.parse(server.url() + "/hls/seg-2.ts"), manifest, -1, -1, false, context);
    assertTrue(segment.isSegment());
    assertEquals(2.0, segment.getIndex(), 0.0);
    // The segment is expected at quality 0, the variant the media playlist filled.
    assertEquals(0, segment.getQuality());
  }

  @Test
  public void aManifestTimedByNtpIsBuiltOnTheDevicesClock() throws Exception {
    Uri uri = Uri.parse(server.url() + "/dash/manifest.mpd");
    String mpd = new String(server.file("/dash/manifest.mpd"), StandardCharsets.UTF_8)
        .replace("</MPD>", "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:ntp:2014\" value=\"ntp.example\"/></MPD>");
    androidx.media3.exoplayer.dash.manifest.DashManifest parsed =
        new DashManifestParser().parse(uri, new ByteArrayInputStream(mpd.getBytes(StandardCharsets.UTF_8)));
    AtomicReference<DashManifest> built = new AtomicReference<>();
    // The build runs on a daemon thread joined for at most 10 seconds. If the build blocks, join
    // returns anyway, the reference stays null and assertNotNull fails instead of the test
    // hanging. The daemon flag keeps a stuck thread from holding the JVM open, and AtomicReference
    // carries the result safely across threads.
    Thread builder = new Thread(() -> built.set(new ManifestParser().buildManifest(parsed, context)));
    builder.setDaemon(true);
    builder.start();
    builder.join(10000);

    assertNotNull(built.get());
  }
}
