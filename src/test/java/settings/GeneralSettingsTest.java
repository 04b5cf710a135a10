package settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {
  @Test
  public void exclusionRulesKeepTheirSegmentsAndUrlsOffTheMesh() throws Exception {
    GeneralSettings settings = new GeneralSettings();
    settings.loadExclusionRules(new JSONArray()
        .put(new JSONObject().put("start", "10").put("end", "20").put("type", "segment").put("urlTemplate", "").put("isExclude", true))
        .put(new JSONObject().put("start", "").put("end", "").put("type", "urlTemplate").put("urlTemplate", "*/ads/*").put("isExclude", true)));

    // Segment 20 is excluded, so the range's end counts as inside it. Segment 5 lies outside the
    // range but is excluded by the /ads/ template. Segment 21 with a plain URL is allowed.
    assertFalse(settings.isAllowed(new JSONObject().put("url", "http://cdn.example/v/seg.ts").put("segment", 20)));
    assertFalse(settings.isAllowed(new JSONObject().put("url", "http://cdn.example/ads/seg.ts").put("segment", 5)));
    assertTrue(settings.isAllowed(new JSONObject().put("url", "http://cdn.example/v/seg.ts").put("segment", 21)));
  }
}
