/*
 * Static helpers for reading styled attributes. Referenced colour state lists and drawables are
 * loaded through AppCompat first, falling back to the array's own getter when there is no resource
 * id or the compat loader returns null. They also resolve theme-attribute dimensions, choose
 * between a primary and a fallback index, build a TextAppearance from a referenced style, and
 * compare the configured font scale with two thresholds.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public class TypedArrayHelper {

	/**
	 * Returns the color state list at the given index, resolving a referenced resource through the
	 * compat loader first.
	 */
	public static ColorStateList getColorStateList(
			Context context, TypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
				if (value != null) {
					return value;
				}
			}
		}
		return attributes.getColorStateList(index);
	}

	/**
	 * Returns the color state list at the given index, resolving a referenced resource through the
	 * compat loader first.
	 */
	public static ColorStateList getCompatColorStateList(
			Context context, TintTypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
				if (value != null) {
					return value;
				}
			}
		}
		return attributes.getColorStateList(index);
	}

	public static int getDimensionPixelSize(
			Context context, TypedArray attributes, int index, int fallbackValue) {
		TypedValue value = new TypedValue();
		// A dimension written as a theme attribute reference is resolved through the current
		// theme. The one-element array makes index 0 of the result that attribute.
		if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
			TypedArray a =
					context
							.getTheme()
							.obtainStyledAttributes(new int[] {value.data});
			int resolvedDimensionPixelSize = a.getDimensionPixelSize(0, fallbackValue);
			// Recycled before returning, since the array was obtained only for this single lookup.
			a.recycle();
			return resolvedDimensionPixelSize;
		}
		return attributes.getDimensionPixelSize(index, fallbackValue);
	}

	public static Drawable getDrawable(
			Context context, TypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
				Drawable value = AppCompatResources.getDrawable(context, resourceId);
				if (value != null) {
					return value;
				}
			}
		}
		return attributes.getDrawable(index);
	}

	/**
	 * Returns at when the array holds a value there, and otherwise alt, without checking alt.
	 */
	static int resolveIndex(TypedArray a, int at, int alt) {
		return a.hasValue(at) ? at : alt;
	}

	/**
	 * Returns null when the attribute is absent or is not a resource reference. Otherwise it
	 * builds a new TextAppearance on every call, re-reading the style each time.
	 */
	public static TextAppearance getTextAppearance(
			Context context, TypedArray attributes, int index) {
		if (attributes.hasValue(index)) {
			int textAppearanceResId = attributes.getResourceId(index, 0);
			if (textAppearanceResId != 0) {
				return new TextAppearance(context, textAppearanceResId);
			}
		}
		return null;
	}

	/**
	 * The threshold is inclusive, so a fontScale of exactly 1.3 counts as large.
	 */
	public static boolean isLargeFontScale(Context context) {
		return context.getResources().getConfiguration().fontScale >= 1.3f;
	}

	/**
	 * The threshold is inclusive, so a scale of 2.0 is both extra large and large.
	 */
	public static boolean isExtraLargeFontScale(Context context) {
		return context.getResources().getConfiguration().fontScale >= 2.0f;
	}
}
