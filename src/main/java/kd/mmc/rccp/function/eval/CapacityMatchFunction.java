/*
 * Reduces the supply-capacity rows joined to one demand split and resource to one row: the row
 * whose capacity period covers the evaluation date, with that capacity as the resource's total
 * capacity. When none covers it, the first row goes on with capacity 0 and NO_CAPACITY. Rows
 * without a resource joined no supply row, so each of them goes on as it is.
 */
package kd.mmc.rccp.function.eval;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.eval.ExceptionConfig;

/**
 * 产能匹配
 */
public class CapacityMatchFunction extends GroupReduceFunction {
    private final ExceptionConfig exceptionConfig;

    public CapacityMatchFunction(ExceptionConfig exceptionConfig) {
        this.exceptionConfig = exceptionConfig;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, new Field("rccp_resource_total_capacity", DataType.BigDecimalType));
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        RowMeta resultMeta = getResultRowMeta();
        List<EvalRow> evalRows = new ArrayList<>();
        for (RowX row : rows) {
            evalRows.add(EvalRow.extend(resultMeta, row));
        }
        EvalRow first = evalRows.get(0);
        // 没有资源的行不关联供给，每行都是一条需求
        if (first.get("cos_entryentity_resourcenumber") == null) {
            evalRows.forEach(evalRow -> collector.collect(evalRow.values()));
            return;
        }
        Date evalDate = first.getDate("rccp_eval_date");
        if (!first.canContinue() || evalDate == null) {
            collector.collect(first.values());
            return;
        }
        for (EvalRow evalRow : evalRows) {
            if (evalRow.capacityCovers(evalDate)) {
                evalRow.set("rccp_resource_total_capacity", evalRow.getBigDecimal("cap_capacity"));
                collector.collect(evalRow.values());
                return;
            }
        }
        first.set("rccp_resource_total_capacity", BigDecimal.ZERO);
        first.mark(exceptionConfig, ExceptionConfig.NO_CAPACITY);
        collector.collect(first.values());
    }
}
