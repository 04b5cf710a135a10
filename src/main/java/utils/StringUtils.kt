/*
 * Reports whether a character sequence is null or has no characters.
 */
package utils

object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
