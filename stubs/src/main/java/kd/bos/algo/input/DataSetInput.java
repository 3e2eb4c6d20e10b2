/*
 * Stand-in for the host platform's input over a query result.
 */
package kd.bos.algo.input;

import java.util.Collection;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;

public class DataSetInput implements Input {
    private final DataSet dataSet;

    public DataSetInput(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public RowMeta getRowMeta() {
        return dataSet.getRowMeta();
    }

    @Override
    public Collection<Object[]> getRows() {
        return dataSet.getRows();
    }
}
