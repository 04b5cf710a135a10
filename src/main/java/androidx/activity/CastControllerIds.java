package androidx.activity;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * Non-final static copies of R.id values, taken when the class is initialized.
 */
public final class CastControllerIds {
  public static int a = R.id.community_title_text;
  public static int b = R.id.expanded_controller;
}
