/*
 * Capacity processor that registers no rules, so the inherited process returns its input
 * dataset unchanged.
 */
package kd.mmc.rccp.business.eval.processor;

import kd.mmc.rccp.common.eval.EvaluateContext;

/**
 * 资源产能
 * 
 */
public class CapacityDataSourceProcessor extends AbstractDataProcessor
{

    public CapacityDataSourceProcessor()
    {
    }

    @Override
    protected void initializeBusinessRules(EvaluateContext evaluateContext)
    {
    }

}
