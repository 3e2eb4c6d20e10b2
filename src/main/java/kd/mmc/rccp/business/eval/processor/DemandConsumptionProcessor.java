/*
 * Demand-consumption processor whose only rule is DemandConsumptionCalRule, so the inherited
 * process returns that rule's result for the input dataset.
 */
package kd.mmc.rccp.business.eval.processor;

import kd.mmc.rccp.business.eval.rule.DemandConsumptionCalRule;
import kd.mmc.rccp.common.eval.EvaluateContext;

/**
 * 需求用量匹配
 * 
 */
public class DemandConsumptionProcessor extends AbstractDataProcessor
{

    public DemandConsumptionProcessor()
    {
    }

    @Override
    protected void initializeBusinessRules(EvaluateContext evaluateContext)
    {
        this.businessRules.add(new DemandConsumptionCalRule());
    }

}
