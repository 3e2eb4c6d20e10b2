/*
 * Stand-in for the host platform's grouped data set: the groups in order of first appearance.
 */
package kd.bos.algox;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.RowMeta;

public class GroupedDataSetX {
    private final JobSession session;
    private final RowMeta rowMeta;
    private final List<List<RowX>> groups;

    GroupedDataSetX(JobSession session, RowMeta rowMeta, List<List<RowX>> groups) {
        this.session = session;
        this.rowMeta = rowMeta;
        this.groups = groups;
    }

    public DataSetX reduceGroup(GroupReduceFunction function) {
        function.setSourceRowMeta(rowMeta);
        RowMeta resultMeta = function.getResultRowMeta();
        List<Object[]> result = new ArrayList<>();
        for (List<RowX> group : groups) {
            function.reduce(group, result::add);
        }
        return new DataSetX(session, resultMeta, result);
    }
}
