/*
 * Checks under Robolectric that the application the manifest creates is a MainApp with a non-null
 * generatedComponent(), and that both static context accessors return that same instance.
 */
package np.com.geniussystems.android.mobile.iptv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
  @Test
  public void startsFromTheManifestWithItsHiltGraphAndContext() {
    MainApp app = ApplicationProvider.getApplicationContext();
    assertNotNull(app.generatedComponent());
    assertSame(app, MainApp.getContext());
    assertSame(app, MainApp.getAppContext());
  }
}
