/*
 * Appends two strings into a new StringBuilder; a null argument appends the text "null".
 */
package adaptive.engine;

public abstract class TextConcat {
    public static StringBuilder concat(String base, String addition) {
        return new StringBuilder().append(base).append(addition);
    }
}
