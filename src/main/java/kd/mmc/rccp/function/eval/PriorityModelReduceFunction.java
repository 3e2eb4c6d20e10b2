/*
 * Numbers the sorted demand: rccp_demand_priority is 1 for the first row received, 2 for the next,
 * and so on.
 */
package kd.mmc.rccp.function.eval;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;

/**
 * 需求优先级编号
 */
public class PriorityModelReduceFunction extends GroupReduceFunction {
    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, new Field("rccp_demand_priority", DataType.IntegerType));
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        RowMeta resultMeta = getResultRowMeta();
        int priority = 0;
        for (RowX row : rows) {
            EvalRow evalRow = EvalRow.extend(resultMeta, row);
            evalRow.set("rccp_demand_priority", ++priority);
            collector.collect(evalRow.values());
        }
    }
}
