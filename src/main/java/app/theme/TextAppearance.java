/*
 * Reads a text appearance style into fields and applies them to a TextPaint: typeface, synthetic
 * bold and italic, size, letter spacing, colour and shadow. A font resource is loaded
 * synchronously when the config allows it or the font is already cached. Otherwise a fallback
 * built from the family name or typeface enum is applied at once, the resource is fetched
 * asynchronously, and the paint is updated when it arrives. The fontLoaded flag makes later calls
 * reuse the resolved typeface. Besides the typeface state, only text colour and size can change
 * after construction.
 */
package app.theme;

import material.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

public class TextAppearance {

	/**
	 * Set once the font resource has been loaded or given up on. It stops loadTypeface from
	 * loading again and lets fetchTypeface answer synchronously.
	 */
	private boolean fontLoaded = false;

	public final float letterSpacing;
	public final  boolean hasLetterSpacing;
	public final String fontFamily;
	public final int fontFamilyType;
	private final  int fontFamilyResId;
	public final  boolean allCaps;
	public final  int textStyle;

	public final ColorStateList textColorHint;
	public final ColorStateList textColorLink;
	public final  ColorStateList shadowColor;
	public final  float shadowDx;

	public final float shadowDy;
	public final  float shadowRadius;
	private ColorStateList textColor;

	private float textSize;

	private Typeface typeface;

	public TextAppearance(Context context, int id) {
		TypedArray appearance = context.obtainStyledAttributes(id, StyleableAttrs.TextAppearance);
		setTextSize(appearance.getDimension(StyleableAttrs.TextAppearance_textSize, 0f));
		setTextColor(
				TypedArrayHelper.getColorStateList(context, appearance, StyleableAttrs.TextAppearance_textColor));
		textColorHint =
				TypedArrayHelper.getColorStateList(context, appearance, StyleableAttrs.TextAppearance_textColorHint);
		textColorLink =
				TypedArrayHelper.getColorStateList(context, appearance, StyleableAttrs.TextAppearance_textColorLink);

		textStyle = appearance.getInt(StyleableAttrs.TextAppearance_textStyle, 0);

		// The default of 1 maps to sans-serif in ensureTypeface.
		fontFamilyType = appearance.getInt(StyleableAttrs.TextAppearance_typeface, 1 /* sans */);

		// Uses the fontFamily index when the style sets it, and otherwise the fallback index. Both
		// the resource id and the family string are read from the chosen index.
		int styledFontFamily = TypedArrayHelper.resolveIndex(appearance, StyleableAttrs.TextAppearance_fontFamily, StyleableAttrs.TextAppearance_fallbackFontFamily);
		fontFamilyResId = appearance.getResourceId(styledFontFamily, 0);
		fontFamily = appearance.getString(styledFontFamily);

		allCaps = appearance.getBoolean(StyleableAttrs.TextAppearance_textAllCaps, false);

		shadowColor = TypedArrayHelper.getColorStateList(context, appearance, StyleableAttrs.TextAppearance_shadowColor);
		shadowDx = appearance.getFloat(StyleableAttrs.TextAppearance_shadowDx, 0f);
		shadowDy = appearance.getFloat(StyleableAttrs.TextAppearance_shadowDy, 0f);
		shadowRadius = appearance.getFloat(StyleableAttrs.TextAppearance_shadowRadius, 0f);
		// Recycled before the second query, which reads letter spacing from a separate styleable
		// array.
		appearance.recycle();

		TypedArray letterSpacingAppearance = context.obtainStyledAttributes(id, StyleableAttrs.LetterSpacingAppearance);
		// Tells an explicit spacing of 0 apart from an unset one, so applyTypefaceToPaint only
		// overrides the paint's spacing when the style sets it.
		hasLetterSpacing = letterSpacingAppearance.hasValue(StyleableAttrs.LetterSpacingAppearance_letterSpacing);
		letterSpacing =  letterSpacingAppearance.getFloat(StyleableAttrs.LetterSpacingAppearance_letterSpacing,0);
		letterSpacingAppearance.recycle();
	}

	/**
	 * Fills typeface only while it is null: first from the family name with textStyle, then from
	 * fontFamilyType. For example, no family with type 2 gives SERIF carrying textStyle.
	 */
	private void ensureTypeface() {
		if (typeface == null && fontFamily != null) {
			typeface = Typeface.create(fontFamily, textStyle);
		}
		if (typeface == null) {
			// 1 = sans, 2 = serif, 3 = monospace, anything else = default
			switch (fontFamilyType) {
				case 1:
					typeface = Typeface.SANS_SERIF;
					break;
				case 2:
					typeface = Typeface.SERIF;
					break;
				case 3:
					typeface = Typeface.MONOSPACE;
					break;
				default:
					typeface = Typeface.DEFAULT;
					break;
			}
			typeface = Typeface.create(typeface, textStyle);
		}
	}

	/**
	 * True when the global config asks for synchronous loading, or when the resource font is
	 * already cached. A resource id of 0 never counts as cached.
	 */
	private boolean canLoadFontResource(Context context) {
		if (FontLoadConfig.shouldLoadSynchronously()) {
			return true;
		}
		int resId = fontFamilyResId;
		Typeface loadedFont = resId != 0 ? ResourcesCompat.getCachedFont(context, resId) : null;
		return loadedFont != null;
	}

	public Typeface getTypeface() {
		ensureTypeface();
		return typeface;
	}

	/**
	 * Runs its body once. A null result from getFont replaces any earlier typeface with null, and
	 * ensureTypeface then rebuilds the fallback. fontLoaded becomes true even when only the
	 * fallback was set, so a failed load is not retried.
	 */
	public Typeface loadTypeface(Context context) {
		if (!fontLoaded) {
			if (!context.isRestricted()) {
				try {
					typeface = ResourcesCompat.getFont(context, fontFamilyResId);
					if (typeface != null) {
						typeface = Typeface.create(typeface, textStyle);
					}
				} catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
				} catch (Exception e) {
					new StringBuilder().append("Error loading font ").append(fontFamily);
				}
			}

			ensureTypeface();

			fontLoaded = true;
		}
		return typeface;
	}

	/**
	 * Reports with fontResolvedSynchronously = true when the font is already settled. Otherwise it
	 * requests the resource asynchronously, and until the response arrives the fallback typeface
	 * set above stays in place.
	 */
	public void fetchTypeface(Context context, final TypefaceCallback callback) {
		// Try performing the load synchronously once.
		if (canLoadFontResource(context)) {
			loadTypeface(context);
		} else {
			ensureTypeface();
		}
		// A style without a font resource is treated as settled, so its fallback is reported
		// synchronously.
		if (fontFamilyResId == 0) {
			// There is no font resource ID to load.
			fontLoaded = true;
		}
		if (fontLoaded) {
			callback.onLoaded(typeface, true);
			return;
		}

		try {
			// With a null handler, ResourcesCompat delivers this callback on the UI thread.
			ResourcesCompat.getFont(context, fontFamilyResId, new ResourcesCompat.FontCallback() {
				@Override
				public void onFontRetrievalFailed(int reason) {
					// The fallback typeface stays in use after a failure.
					fontLoaded = true;
					callback.onFailed(reason);
				}

				@Override
				public void onFontRetrieved(Typeface apply) {
					typeface = Typeface.create(apply, textStyle);
					fontLoaded = true;
					callback.onLoaded(typeface, false);
				}
			}, null);
		} catch (Resources.NotFoundException e) {
			// No font with the given resource ID. Continue silently using the fallback font.
			fontLoaded = true;
			callback.onFailed(1);
		} catch (Exception e) {
			new StringBuilder().append("Error loading font ").append(fontFamily);
			// Unexpected error. Continue silently using the fallback font.
			fontLoaded = true;
			callback.onFailed(-3);
		}
	}

	/**
	 * Applies the current typeface to the paint immediately, then reapplies whatever fetchTypeface
	 * yields before forwarding it to the caller. If the font is already settled, that second
	 * application happens synchronously. Failures are forwarded without touching the paint.
	 */
	public void applyFontAsync(Context context, final TextPaint textPaint, final TypefaceCallback callback) {
		applyTypefaceToPaint(context, textPaint, getTypeface());

		fetchTypeface(
				context,
				new TypefaceCallback() {
					@Override
					public void onLoaded(Typeface apply, boolean fontResolvedSynchronously) {
						applyTypefaceToPaint(context, textPaint, apply);
						callback.onLoaded(apply, fontResolvedSynchronously);
					}

					@Override
					public void onFailed(int reason) {
						callback.onFailed(reason);
					}
				});
	}

	public ColorStateList getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextColor(ColorStateList textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * A null text colour falls back to black. A null shadow colour falls back to transparent,
	 * which hides the shadow while keeping its radius and offsets.
	 */
	public void updateDrawState(
			Context context, TextPaint textPaint, TypefaceCallback callback) {
		applyFontToPaint(context, textPaint, callback);
		ColorStateList textColor = this.textColor;
		textPaint.setColor(
				textColor != null
						? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
						: Color.BLACK);
		float shadowRadius = this.shadowRadius;
		float shadowDx = this.shadowDx;
		float shadowDy = this.shadowDy;
		ColorStateList shadowColor = this.shadowColor;
		textPaint.setShadowLayer(
				shadowRadius,
				shadowDx,
				shadowDy,
				shadowColor != null
						? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor())
						: Color.TRANSPARENT);
	}

	/**
	 * The asynchronous branch may call back later, after this method returns.
	 */
	public void applyFontToPaint(
			Context context, TextPaint textPaint, TypefaceCallback callback) {
		if (canLoadFontResource(context)) {
			applyTypefaceToPaint(context, textPaint, loadTypeface(context));
		} else {
			applyFontAsync(context, textPaint, callback);
		}
	}

	public void applyTypefaceToPaint(
			Context context, TextPaint textPaint, Typeface typeface) {

		// A non-null result from TypefaceHelper.adjust replaces the typeface. A null result keeps
		// the original.
		Typeface boundTypeface = TypefaceHelper.adjust(context, typeface);

		if (boundTypeface != null) typeface = boundTypeface;

		textPaint.setTypeface(typeface);

		// Synthesises only the style bits the typeface lacks. For example, textStyle BOLD|ITALIC
		// (3) on a bold-only typeface (1) leaves fake = 2, so there is no fake bold but a -0.25
		// skew for italic.
		int fake = textStyle & ~typeface.getStyle();
		textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
		textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);

		textPaint.setTextSize(textSize);

		// Without an explicit value in the style, the paint keeps its existing letter spacing.
		if(hasLetterSpacing) textPaint.setLetterSpacing(letterSpacing);

	}
}
