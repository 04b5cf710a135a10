/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components;

public final class DaltaLinEmptyPlaceholder {}
