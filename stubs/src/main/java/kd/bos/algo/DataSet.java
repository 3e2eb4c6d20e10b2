/*
 * Stand-in for the host platform's query result: the rows that a query read, with their layout.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public List<Object[]> getRows() {
        return rows;
    }

    /**
     * The rows of this set followed by those of the other, under this set's layout.
     */
    public DataSet union(DataSet other) {
        List<Object[]> all = new ArrayList<>(rows);
        all.addAll(other.rows);
        return new DataSet(rowMeta, all);
    }
}
