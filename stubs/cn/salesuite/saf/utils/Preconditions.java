// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Blank checks for any object: null is blank; text is blank when only whitespace; collections,
 * maps and arrays are blank when empty; any other object is not blank.
 */
public class Preconditions {

    public static boolean isBlank(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return o.toString().trim().length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isNotBlank(Object o) {
        return !isBlank(o);
    }
}
