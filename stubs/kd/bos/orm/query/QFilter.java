package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the host platform's query filter: property, compare operator and value, joined with
 * and/or; rendered to SQL with ? parameters by the entity query helper.
 */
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

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"AND", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"OR", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    /**
     * Renders this filter as SQL, with columnOf turning a property into its column and the values
     * added to params in order.
     */
    public String toSql(Function<String, String> columnOf, List<Object> params) {
        StringBuilder sql = new StringBuilder("(").append(own(columnOf, params));
        for (Object[] nest : nests) {
            sql.append(' ').append(nest[0]).append(' ').append(((QFilter) nest[1]).toSql(columnOf, params));
        }
        return sql.append(')').toString();
    }

    private String own(Function<String, String> columnOf, List<Object> params) {
        String column = columnOf.apply(property);
        if ("in".equals(cp) || "not in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            if (values.isEmpty()) {
                return "in".equals(cp) ? "1=0" : "1=1";
            }
            params.addAll(values);
            return column + ' ' + cp + " (" + String.join(",", java.util.Collections.nCopies(values.size(), "?")) + ')';
        }
        if ("is null".equals(cp) || "is not null".equals(cp)) {
            return column + ' ' + cp;
        }
        params.add(value);
        return column + ' ' + cp + " ?";
    }
}
