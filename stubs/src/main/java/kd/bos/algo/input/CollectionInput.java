/*
 * Stand-in for the host platform's input over rows held in memory.
 */
package kd.bos.algo.input;

import java.util.Collection;

import kd.bos.algo.RowMeta;

public class CollectionInput implements Input {
    private final RowMeta rowMeta;
    private final Collection<Object[]> rows;

    public CollectionInput(RowMeta rowMeta, Collection<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Collection<Object[]> getRows() {
        return rows;
    }
}
