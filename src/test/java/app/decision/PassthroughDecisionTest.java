/*
 * Checks that PassthroughDecision sends a manifest request with no manifest attached straight to
 * the server at its original URL. The context is given only a KeyValueStore, and the list
 * startDecision yields must hold exactly one request, of server type.
 */
package app.decision;

import static org.junit.Assert.assertEquals;

import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;

import android.net.Uri;

import core.PluginContext;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class PassthroughDecisionTest {
  @Test
  public void aManifestGoesToTheServerAtItsOriginUrl() throws Exception {
    PluginContext context = new PluginContext();
    context.setKeyValueStore(new KeyValueStore());
    InputRequest manifest = new InputRequest(Uri.parse("http://cdn.example/live/master.m3u8"), null, -1, -1, false, context);

    ArrayList<MediaRequest> requests = new PassthroughDecision().startDecision(manifest, context).get();

    assertEquals(1, requests.size());
    assertEquals("server", requests.get(0).getServerType());
    assertEquals("http://cdn.example/live/master.m3u8", requests.get(0).getUrl());
  }
}
