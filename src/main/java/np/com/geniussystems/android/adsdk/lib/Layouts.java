package np.com.geniussystems.android.adsdk.lib;

/**
 * Layout ids of the SDK's screens.
 */
public final class Layouts {
   public static int activityInterstitial = R.layout.activity_interstitial;
}
