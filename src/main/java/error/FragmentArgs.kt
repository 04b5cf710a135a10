/*
 * Read fragment arguments by key; the Boolean and Int defaults apply only without a bundle, since
 * missing keys already yield false or 0.
 */
package error

import androidx.fragment.app.Fragment

fun Fragment.getBooleanArg(key: String, dValue: Boolean = false): Boolean {
    return this.arguments?.getBoolean(key)?: dValue
}

fun Fragment.getIntArg(key: String, dValue: Int = 0): Int {
    return this.arguments?.getInt(key)?: dValue
}

fun Fragment.getStringArg(key: String, default: String = ""): String {
    return this.arguments?.getString(key)?: default
}
