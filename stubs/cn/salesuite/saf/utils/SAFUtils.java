// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class SAFUtils {

    /**
     * Describes an object as ClassName{field=value, ...} over its instance fields (its own and
     * its superclasses'); enums print their name.
     */
    public static String printObject(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Enum) {
            return o.getClass().getSimpleName() + "." + ((Enum<?>) o).name();
        }
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(o);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(field.getName()).append('=');
                sb.append(value != null && value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()
                        ? Arrays.deepToString((Object[]) value) : String.valueOf(value));
            }
        }
        return sb.append('}').toString();
    }
}
