/*
 * Demand, consumption and capacity processor that runs two rules in a fixed order through the
 * inherited pipeline.
 */
package kd.mmc.rccp.business.eval.processor;

import kd.mmc.rccp.business.eval.rule.DemandCostSupplyCapacityAllocationRule;
import kd.mmc.rccp.business.eval.rule.ReplaceGroupDealRule;
import kd.mmc.rccp.common.eval.EvaluateContext;

/**
 * 需求、用量、资源供给匹配加工处理器
 * 
 */
public class DemandCostSupplyCapacityProcessor extends AbstractDataProcessor
{
    public DemandCostSupplyCapacityProcessor()
    {
    }

    @Override
    protected void initializeBusinessRules(EvaluateContext evaluateContext)
    {
        // 处理替换组信息
        this.businessRules.add(new ReplaceGroupDealRule());
        // 计算需求、用量、资源供给分摊结果
        this.businessRules.add(new DemandCostSupplyCapacityAllocationRule());
    }

}
