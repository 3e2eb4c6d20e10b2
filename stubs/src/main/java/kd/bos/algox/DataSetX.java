/*
 * Stand-in for the host platform's distributed data set, computed eagerly in memory: every
 * operation returns a new set holding its result rows.
 */
package kd.bos.algox;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algo.output.DbOutput;

public class DataSetX {
    private final JobSession session;
    private final RowMeta rowMeta;
    private final List<Object[]> rows;

    DataSetX(JobSession session, RowMeta rowMeta, List<Object[]> rows) {
        this.session = session;
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    List<Object[]> getRows() {
        return rows;
    }

    public DataSetX map(MapFunction function) {
        function.setSourceRowMeta(rowMeta);
        RowMeta resultMeta = function.getResultRowMeta();
        List<Object[]> result = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            result.add(function.map(new RowX(row)));
        }
        return new DataSetX(session, resultMeta, result);
    }

    public DataSetX flatMap(FlatMapFunction function) {
        function.setSourceRowMeta(rowMeta);
        RowMeta resultMeta = function.getResultRowMeta();
        List<Object[]> result = new ArrayList<>();
        for (Object[] row : rows) {
            function.flatMap(new RowX(row), result::add);
        }
        return new DataSetX(session, resultMeta, result);
    }

    public GroupedDataSetX groupBy(String[] groupFields) {
        int[] indexes = indexesOf(groupFields);
        Map<List<Object>, List<RowX>> groups = new LinkedHashMap<>();
        for (Object[] row : rows) {
            List<Object> key = new ArrayList<>(indexes.length);
            for (int index : indexes) {
                key.add(keyOf(row[index]));
            }
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(new RowX(row));
        }
        return new GroupedDataSetX(session, rowMeta, new ArrayList<>(groups.values()));
    }

    /**
     * Each term is a field, optionally followed by asc or desc; nulls come first ascending. The
     * sort is stable.
     */
    public DataSetX orderBy(String[] terms) {
        Comparator<Object[]> comparator = (a, b) -> 0;
        for (String term : terms) {
            String[] parts = term.trim().split("\\s+");
            int index = indexesOf(new String[] {parts[0]})[0];
            Comparator<Object[]> byField = (a, b) -> compareValues(a[index], b[index]);
            if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                byField = byField.reversed();
            }
            comparator = comparator.thenComparing(byField);
        }
        List<Object[]> sorted = new ArrayList<>(rows);
        sorted.sort(comparator);
        return new DataSetX(session, rowMeta, sorted);
    }

    public DataSetX select(String[] fieldNames) {
        int[] indexes = indexesOf(fieldNames);
        Field[] fields = rowMeta.getFields();
        Field[] selected = new Field[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            selected[i] = fields[indexes[i]];
        }
        List<Object[]> result = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            Object[] values = new Object[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                values[i] = row[indexes[i]];
            }
            result.add(values);
        }
        return new DataSetX(session, new RowMeta(selected), result);
    }

    public JoinDataSetX leftJoin(DataSetX right) {
        return new JoinDataSetX(this, right);
    }

    /**
     * Registers the output; it writes this set's rows when the session is next committed.
     */
    public void output(DbOutput output) {
        List<Object[]> snapshot = new ArrayList<>(rows);
        session.addOutput(() -> output.write(snapshot));
    }

    JobSession getSession() {
        return session;
    }

    int[] indexesOf(String[] fieldNames) {
        int[] indexes = new int[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            indexes[i] = rowMeta.getFieldIndex(fieldNames[i]);
            if (indexes[i] < 0) {
                throw new IllegalArgumentException("No field " + fieldNames[i]);
            }
        }
        return indexes;
    }

    /**
     * Numbers are keyed by value, so 1, 1L and 1.00 fall into one group and join each other.
     */
    static Object keyOf(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Object left = keyOf(a);
        Object right = keyOf(b);
        return ((Comparable) left).compareTo(right);
    }
}
