/*
 * Holds resource id values from the app's R class in public static fields.
 */
package androidx.activity;

import np.com.geniussystems.android.mobile.iptv.R;

public final class CastControllerIds {
  public static int communityTitleText = R.id.community_title_text;
  public static int expandedController = R.id.expanded_controller;
}
