/*
 * Renders a map entry as "key : value", expanding object arrays element by element.
 */
package work.constraints;

import java.util.Arrays;

import java.util.Map;

public final class EntryFormatter extends j3.h implements i3.l_2 {
    public static final EntryFormatter INSTANCE = new EntryFormatter(1);

    public EntryFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object g(Object o) {
        Map.Entry entry = (Map.Entry) o;
        String key = (String) entry.getKey();
        Object value = entry.getValue();
        // For example, key "ids" with Integer array {1, 2} gives "ids : [1, 2]"; primitive arrays
        // are not Object[] and skip this expansion.
        return key + " : " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }
}
