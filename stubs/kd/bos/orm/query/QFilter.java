/* Stand-in for the host platform (kd.bos): a query condition on one field, combinable with and/or. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter other) {
        nests.add(new Object[]{"and", other});
        return this;
    }

    public QFilter or(QFilter other) {
        nests.add(new Object[]{"or", other});
        return this;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(n -> s.append(" ").append(n[0]).append(" (").append(n[1]).append(")"));
        return s.toString();
    }

    /** Applies this condition and its and/or parts from left to right. */
    public boolean test(DynamicObject row) {
        boolean ok = testSelf(row);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            ok = "and".equals(nest[0]) ? ok && next : ok || next;
        }
        return ok;
    }

    private boolean testSelf(DynamicObject row) {
        Object v = row.get(property);
        switch (cp) {
            case "=": return same(v, value);
            case "!=": case "<>": return !same(v, value);
            case "in": return in(v);
            case "not in": return !in(v);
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
