/*
 * Groups the rows by supply org, bill number, line, split number, product type and product number, then
 * reduces each group with ReplaceGroupDataLoadCapacityCalFunction. Before grouping, it builds a
 * matcher from the simulation actions for the after-capacity-calculation phase. The matcher is
 * passed to the function together with the exception config.
 */
package kd.mmc.rccp.business.eval.rule;

import java.util.List;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.enums.SimulatePhase;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessRule;
import kd.mmc.rccp.common.eval.simulate.SimulateActionContext;
import kd.mmc.rccp.common.eval.simulate.SimulateActionItem;
import kd.mmc.rccp.common.eval.simulate.SimulateOverrideMatcher;
import kd.mmc.rccp.function.eval.ReplaceGroupDataLoadCapacityCalFunction;

/**
 * 替换组处理规则
 * 1. 以供应组织、需求单号、需求行号、分单号、产品类型、产品编码进行分组
 * 2. 组内加载产能负荷并计算
 */
public class ReplaceGroupDealRule implements IBusinessRule {

    /**
     * The grouping keys use the "req_" columns produced by the demand provider prefix (the line by
     * "req_entryentity_srclineseq") and the "rccp_splitno" field added by the date-allocation rule.
     */
    @Override
    public DataSetX apply(DataSetX dataSetX, EvaluateContext context) {
        // 产能计算后阶段的模拟覆盖匹配器
        SimulateOverrideMatcher capacityMatcher = buildCapacityMatcher(context);

        // 1. 按分组维度进行分组
        return dataSetX.groupBy(new String[]{
                        "req_supplyorg",
                        "req_billno",
                        "req_entryentity_srclineseq",
                        "rccp_splitno",
                        "req_entryentity_producttype",
                        "req_entryentity_productnumber"
                })
                // 2. 组内加载产能负荷并计算
                .reduceGroup(new ReplaceGroupDataLoadCapacityCalFunction(context.getExceptionConfig(), capacityMatcher));
    }

    /**
     * 构建产能计算后阶段的模拟覆盖匹配器。
     */
    private SimulateOverrideMatcher buildCapacityMatcher(EvaluateContext context) {
        SimulateActionContext simCtx = context.getSimulateActionContext();
        // With no simulation context or an empty one, the shared EMPTY matcher is returned, so the
        // function never receives null.
        if (simCtx == null || simCtx.isEmpty()) {
            return SimulateOverrideMatcher.EMPTY;
        }
        // Only items for the AFTER_CAPACITY_CAL phase are used here; items for other phases are
        // ignored.
        List<SimulateActionItem> capItems = simCtx.getItemsByPhase(SimulatePhase.AFTER_CAPACITY_CAL);
        if (capItems.isEmpty()) {
            return SimulateOverrideMatcher.EMPTY;
        }
        // A new matcher is built only when at least one after-capacity item exists.
        return new SimulateOverrideMatcher(capItems);
    }
}
