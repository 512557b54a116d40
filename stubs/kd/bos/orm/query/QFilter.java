/* Stand-in for the host platform (kd.bos): a query condition on one field. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value;
    }

    public boolean test(DynamicObject row) {
        Object v = row.get(property);
        switch (cp) {
            case "=": return same(v, value);
            case "!=": case "<>": return !same(v, value);
            case "in": return in(v);
            case "not in": return !in(v);
            // Unlike SQL LIKE, this stub turns only % into a wildcard and matches the value as a
            // Java regular expression, so _ stays literal and characters such as . keep their
            // regex meaning.
            case "like": return v != null && v.toString().matches(value.toString().replace("%", ".*"));
            case ">": return v != null && compare(v, value) > 0;
            case ">=": return v != null && compare(v, value) >= 0;
            case "<": return v != null && compare(v, value) < 0;
            case "<=": return v != null && compare(v, value) <= 0;
            default: throw new IllegalArgumentException("unsupported operator " + cp);
        }
    }

    private boolean in(Object v) {
        Collection<?> items = value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
        return items.stream().anyMatch(i -> same(v, i));
    }

    public static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static boolean same(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a == null ? null : a.toString(), b == null ? null : b.toString());
    }
}
