/*
 * Chooses a sort strategy from the configured demand priority strategy id when the rule is built,
 * then delegates apply to it. The id is read once, so apply always uses the strategy chosen at
 * construction.
 */
package kd.mmc.rccp.business.eval.rule;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.eval.strategy.DemandSortByPriorityStrategy;
import kd.mmc.rccp.business.eval.strategy.DemandSortDefaultStrategy;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessRule;
import kd.mmc.rccp.common.eval.api.IBusinessStrategy;

/**
 * 需求排序规则：根据配置的需求优先级策略选择需求排序策略
 */
public class DemandSortRule implements IBusinessRule {
    private final IBusinessStrategy strategy;

    public DemandSortRule(EvaluateContext context) {
        Long demandPriorityStrategy = context.getScheme().getEvaluationParams().getDemandPriorityStrategy();
        strategy = getStrategy(demandPriorityStrategy);
    }

    @Override
    public DataSetX apply(DataSetX dataSet, EvaluateContext context) {
        return strategy.execute(dataSet, context);
    }

    private IBusinessStrategy getStrategy(Long demandPriorityStrategy) {
        // A null, zero or negative id selects the default sort. For example, an id of 5 selects
        // priority sorting and an id of 0 falls back to the default.
        if (demandPriorityStrategy == null || demandPriorityStrategy <= 0) {
            return new DemandSortDefaultStrategy();
        }
        return new DemandSortByPriorityStrategy();
    }
}
