/*
 * Stand-in for the host platform's ORM query: an entity e is table e, and each entry x named as
 * "x." in the fields or filters is joined as table e_x by parent_id. Filters are and-ed as SQL with
 * bound values.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class ORM {
    private static final Pattern QUALIFIER = Pattern.compile("\\b([A-Za-z_][A-Za-z0-9_]*)\\.");

    private final Hint hint = new Hint();

    private ORM() {
    }

    public static ORM create() {
        return new ORM();
    }

    public Hint hint() {
        return hint;
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
        List<Object> params = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        if (filters != null) {
            for (QFilter filter : filters) {
                where.append(where.length() == 0 ? " WHERE (" : " AND (").append(filter.toSql(params)).append(")");
            }
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(selectFields).append(" FROM ").append(entityName);
        Set<String> entries = new LinkedHashSet<>();
        // the entries named as "x." in the fields or filters
        Matcher matcher = QUALIFIER.matcher(selectFields + " " + where);
        while (matcher.find()) {
            if (!matcher.group(1).equalsIgnoreCase(entityName)) {
                entries.add(matcher.group(1));
            }
        }
        for (String entry : entries) {
            sql.append(" LEFT JOIN ").append(entityName).append('_').append(entry).append(' ').append(entry)
                .append(" ON ").append(entry).append(".parent_id = ").append(entityName).append(".id");
        }
        sql.append(where);
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return DB.query(sql.toString(), params.toArray());
    }

    /**
     * Query hints; this stand-in keeps them and they have no effect.
     */
    public static class Hint {
        private boolean enableItemclassQuery;

        public void setEnableItemclassQuery(boolean enableItemclassQuery) {
            this.enableItemclassQuery = enableItemclassQuery;
        }
    }
}
