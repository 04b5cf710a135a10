/*
 * Constants that point at AppCompat's and the app's generated styleable arrays and indices, so
 * callers read a TextAppearance's values through one class. Each index only means something with
 * the array declared beside it: an index from TextAppearance read from a TypedArray obtained with
 * LetterSpacingAppearance would fetch a different attribute.
 */
package material;

import np.com.geniussystems.android.mobile.iptv.R;

/**
 * The text-appearance attributes that app.theme.TextAppearance reads, under its own names: those of
 * a TextAppearance style (AppCompat's styleable) and its letter spacing (the app's).
 */
public final class StyleableAttrs {
  /**
   * Private, so no instance can be made from outside; the class holds only static constants.
   */
  private StyleableAttrs() {}

  /**
   * The indices below are positions in this array, for a TypedArray obtained with
   * obtainStyledAttributes and this array.
   */
  public static final int[] TextAppearance = androidx.appcompat.R.styleable.TextAppearance;
  public static final int TextAppearance_textSize = androidx.appcompat.R.styleable.TextAppearance_android_textSize;
  public static final int TextAppearance_textColor = androidx.appcompat.R.styleable.TextAppearance_android_textColor;
  public static final int TextAppearance_textColorHint = androidx.appcompat.R.styleable.TextAppearance_android_textColorHint;
  public static final int TextAppearance_textColorLink = androidx.appcompat.R.styleable.TextAppearance_android_textColorLink;
  public static final int TextAppearance_textStyle = androidx.appcompat.R.styleable.TextAppearance_android_textStyle;
  public static final int TextAppearance_typeface = androidx.appcompat.R.styleable.TextAppearance_android_typeface;
  /**
   * There are two font-family entries: this one is AppCompat's own fontFamily attribute, the next
   * one the platform's android:fontFamily.
   */
  public static final int TextAppearance_fontFamily = androidx.appcompat.R.styleable.TextAppearance_fontFamily;
  public static final int TextAppearance_fallbackFontFamily = androidx.appcompat.R.styleable.TextAppearance_android_fontFamily;
  public static final int TextAppearance_textAllCaps = androidx.appcompat.R.styleable.TextAppearance_textAllCaps;
  public static final int TextAppearance_shadowColor = androidx.appcompat.R.styleable.TextAppearance_android_shadowColor;
  public static final int TextAppearance_shadowDx = androidx.appcompat.R.styleable.TextAppearance_android_shadowDx;
  public static final int TextAppearance_shadowDy = androidx.appcompat.R.styleable.TextAppearance_android_shadowDy;
  public static final int TextAppearance_shadowRadius = androidx.appcompat.R.styleable.TextAppearance_android_shadowRadius;

  /**
   * The app's own styleable; the index below reads android:letterSpacing from a TypedArray
   * obtained with this array.
   */
  public static final int[] LetterSpacingAppearance = R.styleable.LetterSpacingAppearance;
  public static final int LetterSpacingAppearance_letterSpacing = R.styleable.LetterSpacingAppearance_android_letterSpacing;
}
