package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the host platform's query filter: property, compare operator and value, joined with
 * and; rendered to SQL with ? parameters by the entity query helper.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    /**
     * Renders this filter as SQL, with columnOf turning a property into its column and the values
     * added to params in order.
     */
    public String toSql(Function<String, String> columnOf, List<Object> params) {
        StringBuilder sql = new StringBuilder("(").append(own(columnOf, params));
        for (QFilter nest : nests) {
            sql.append(" AND ").append(nest.toSql(columnOf, params));
        }
        return sql.append(')').toString();
    }

    private String own(Function<String, String> columnOf, List<Object> params) {
        String column = columnOf.apply(property);
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            if (values.isEmpty()) {
                return "1=0";
            }
            params.addAll(values);
            return column + ' ' + cp + " (" + String.join(",", java.util.Collections.nCopies(values.size(), "?")) + ')';
        }
        params.add(value);
        return column + ' ' + cp + " ?";
    }
}
