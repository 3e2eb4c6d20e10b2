/*
 * Stand-in for the host platform's query filter: a property, a comparison and a value, with the
 * filters and-ed to it. It renders itself as SQL whose values are bound parameters.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * Adds the other filter to this one and returns this filter.
     */
    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    /**
     * The filters and-ed to this one, in the order they were added.
     */
    public List<QFilter> getAnds() {
        return ands;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The SQL condition of this filter and those and-ed to it; each value goes into params.
     */
    public String toSql(List<Object> params) {
        String sql;
        if (value instanceof Collection) {
            StringJoiner marks = new StringJoiner(",", "(", ")");
            for (Object item : (Collection<?>) value) {
                marks.add("?");
                params.add(item);
            }
            sql = property + " " + cp + " " + marks;
        } else {
            sql = property + " " + cp + " ?";
            params.add(value);
        }
        for (QFilter and : ands) {
            sql = sql + " AND (" + and.toSql(params) + ")";
        }
        return sql;
    }
}
