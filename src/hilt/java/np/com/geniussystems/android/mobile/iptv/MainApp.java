package np.com.geniussystems.android.mobile.iptv;

import android.app.Application;
import android.content.Context;
import dagger.hilt.android.HiltAndroidApp;

/** The application: the root of the Hilt graph, and the app-wide context that the launcher flow reads. */
@HiltAndroidApp(Application.class)
public class MainApp extends Hilt_MainApp {
  private static Context context;

  @Override
  public void onCreate() {
    super.onCreate();
    context = getApplicationContext();
    config.AppConfigHolder.INSTANCE.setContext(context);
    // The Leanback screens' SimpleDraweeViews need the image pipeline before they inflate.
    com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
  }

  public static Context getContext() {
    return context;
  }

  public static Context getAppContext() {
    return context;
  }
}
