/*
 * Checks VerifyDataService against a local MediaServer that is started before and stopped after
 * each test.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adaptive.engine.InputRequest;

import android.net.Uri;

import java.util.Arrays;

import media.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyDataServiceTest {
  private MediaServer server;

  @Before
  public void start() throws Exception {
    server = MediaServer.start();
  }

  @After
  public void stop() {
    server.stop();
  }

  @Test
  public void checksAWindowOfARangedRequestAgainstTheServerAtTheRangesOffsets() {
    String path = "/hls/seg-1.ts";
    // Offset 5000 and length 1000 form the request's range, and no manifest or context is given
    // for this check.
    InputRequest request = new InputRequest(Uri.parse(server.url() + path), null, 5000, 1000, false, null);
    byte[] received = Arrays.copyOfRange(server.file(path), 5000, 5000 + 300);

    assertTrue(new VerifyDataService().verify(request, received, 300));
    // Only the 300 received bytes are fetched, from 5000 to 5000 + 300 - 1 = 5299, and that is the
    // server's first request.
    assertEquals(path + " bytes=5000-5299", server.requests().get(0));
  }
}
