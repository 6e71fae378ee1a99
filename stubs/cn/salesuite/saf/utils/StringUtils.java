// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.utils;

/**
 * Text checks. Callers pass Strings, Editables, CharSequences and numbers, so the argument is
 * taken as an Object and its text (toString) is checked; null counts as blank and empty.
 */
public class StringUtils {

    /**
     * True for null, "" or text made only of whitespace.
     */
    public static boolean isBlank(Object text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(Object text) {
        return !isBlank(text);
    }

    /**
     * True for null or "" (whitespace is not empty).
     */
    public static boolean isEmpty(Object text) {
        return text == null || text.toString().length() == 0;
    }
}
