/*
 * Adjusts one product's consumption group: drops the resources that a delete adjustment names for
 * the product, and sets the replace priority that a priority adjustment gives a resource.
 */
package kd.mmc.rccp.function.eval;

import java.util.Collections;
import java.util.List;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.entity.ConsumptionGroupDeleteAdjustment;
import kd.mmc.rccp.common.entity.ConsumptionGroupPriorityAdjustment;

import static kd.mmc.rccp.common.eval.simulate.SimulateOverrideMatcher.valueEquals;

/**
 * 用量组模拟调整
 */
public class ConsumptionCusAdjustFunction extends GroupReduceFunction {
    private final List<ConsumptionGroupDeleteAdjustment> deleteAdjustments;
    private final List<ConsumptionGroupPriorityAdjustment> priorityAdjustments;

    public ConsumptionCusAdjustFunction(List<ConsumptionGroupDeleteAdjustment> deleteAdjustments,
        List<ConsumptionGroupPriorityAdjustment> priorityAdjustments) {
        // A null adjustment list becomes an empty one, so reduce can loop over both lists without
        // null checks.
        this.deleteAdjustments = deleteAdjustments == null ? Collections.emptyList() : deleteAdjustments;
        this.priorityAdjustments = priorityAdjustments == null ? Collections.emptyList() : priorityAdjustments;
    }

    @Override
    public RowMeta getResultRowMeta() {
        // The output layout is the input's: rows are only dropped or have their replace priority
        // changed.
        return sourceRowMeta;
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        for (RowX row : rows) {
            EvalRow evalRow = EvalRow.extend(sourceRowMeta, row);
            // A row that matches any delete adjustment on both product ID and resource number is
            // left out of the output.
            boolean deleted = deleteAdjustments.stream().anyMatch(adjustment ->
                matches(evalRow, adjustment.getProductId(), adjustment.getResourceNumber()));
            if (deleted) {
                continue;
            }
            // Every matching priority adjustment is applied in list order, so the last match
            // decides the priority.
            for (ConsumptionGroupPriorityAdjustment adjustment : priorityAdjustments) {
                if (matches(evalRow, adjustment.getProductId(), adjustment.getResourceNumber())) {
                    evalRow.set("cos_entryentity_replacepriority", adjustment.getPriority());
                }
            }
            collector.collect(evalRow.values());
        }
    }

    /**
     * 用量行的产品ID和资源编码是否与调整一致
     */
    private static boolean matches(EvalRow evalRow, Long productId, String resourceNumber) {
        // valueEquals compares the product ID by numeric value, so a row value of any number type
        // with the same value matches; a null ID or resource number in an adjustment matches only
        // a null row value.
        return valueEquals(evalRow.get("cos_productid"), productId)
            && valueEquals(evalRow.get("cos_entryentity_resourcenumber"), resourceNumber);
    }
}
